/*
 * Checks where the ad units from the app settings end up. Each screen's AdLayout holds an ad view,
 * and its private adUnitId is read by reflection. Match details also keep an interstitial and a
 * native ad object, read the same way. setUp starts the app and loads the settings JSON before any
 * activity is built, so the screens find these units when they are created. tearDown clears the
 * settings singleton through its private static field and resets the SDK.
 */
package ag.sportradar.android.livescore.ads;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.DetailsTestSupport;
import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ads of the match list, match details and team screens get the ad units of the app
 * settings and load them through the ad stand-ins, which never have an ad: the ad areas stay
 * hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdLayoutTest {

    /**
     * Runs before each test, so every activity below is built with these settings already in
     * place.
     */
    @Before
    public void setUp() throws Exception {
        // The app is started with the test key before the settings are loaded.
        DetailsTestSupport.startApp(TestSupport.APP_KEY);
        // the ad units as an app's backend applicationSettings give them
        SRLivescoreSettings.getInstance().setup(new JSONObject()
                .put("mopub_match_list", "mopub-list")
                .put("mopub_match_details_fullscreen", "mopub-fullscreen")
                .put("mopu_match_details_native", "mopub-native")
                .put("doubleClickPubBannerMatchDetails", "dfp-match")
                .put("doubleClickPubBannerTeamDetails", "dfp-team"));
    }

    /**
     * Clears the settings and resets the SDK so no ad units or data carry over.
     */
    @After
    public void tearDown() throws Exception {
        // the next tests start without these ad units
        Field settings = SRLivescoreSettings.class.getDeclaredField("instance");
        // instance is private, so access must be opened before it can be written.
        settings.setAccessible(true);
        // For a static field the receiver is null; writing null drops the settings object that
        // holds these units.
        settings.set(null, null);
        TestSupport.resetSdk();
    }

    @Test
    public void theMatchListBannerLoadsTheMoPubUnitAndDropsItOnDestroy() throws Exception {
        // setup() takes the activity through create, start and resume, so the banner is created
        // and asked to load.
        ActivityController<MatchesActivity> controller = Robolectric.buildActivity(MatchesActivity.class).setup();
        // The ad area is looked up once and read again after destroy.
        AdLayout ad = controller.get().findViewById(R.id.ad_view);

        // Child 0 of the AdLayout must be a MoPubView, because field casts it to that type.
        assertEquals("mopub-list", field(ad.getChildAt(0), MoPubView.class, "adUnitId"));
        // No ad arrives, so the ad area stays hidden.
        assertEquals(View.GONE, ad.getVisibility());

        // Takes the activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
        // Destroying the activity removes the ad view from the layout.
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void matchDetailsLoadTheDoubleClickBannerTheInterstitialAndTheNativeAd() throws Exception {
        // The match id is the only extra the activity gets.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("sr_args_match_id", 100102);
        final MatchDetailsActivity activity = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
        // The pager appears once the match has loaded, and only then are the ads checked.
        await(() -> activity.findViewById(R.id.viewpager) != null);
        AdLayout ad = activity.findViewById(R.id.ad_view);

        // In match details, child 0 is a PublisherAdView holding the banner unit.
        assertEquals("dfp-match", field(ad.getChildAt(0), PublisherAdView.class, "adUnitId"));
        assertEquals(View.GONE, ad.getVisibility());
        // fullscreenAd is a private field of the activity. Its class is read at runtime because
        // its type is not imported.
        Object interstitial = field(activity, MatchDetailsActivity.class, "fullscreenAd");
        assertEquals("mopub-fullscreen", field(interstitial, interstitial.getClass(), "adUnitId"));
        String keywords = (String) field(interstitial, interstitial.getClass(), "keywords");
        // The keywords must contain the mid entry for this match, ending in a comma, and the t2uid
        // entry; the whole string is the failure message.
        assertTrue(keywords, keywords.contains("mid:100102,") && keywords.contains("t2uid:31104"));
        // nativeAd is read the same way as the interstitial.
        Object nativeAd = field(activity, MatchDetailsActivity.class, "nativeAd");
        assertEquals("mopub-native", field(nativeAd, nativeAd.getClass(), "adUnitId"));
    }

    @Test
    public void theTeamScreenLoadsTheDoubleClickBanner() throws Exception {
        // The team id is the only extra the activity gets.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("sr_args_team_id", 31101);
        TeamDetailsActivity activity = Robolectric.buildActivity(TeamDetailsActivity.class, intent).setup().get();
        AdLayout ad = activity.findViewById(R.id.ad_view);

        // The team screen uses the team banner unit in the same slot.
        assertEquals("dfp-team", field(ad.getChildAt(0), PublisherAdView.class, "adUnitId"));
        assertEquals(View.GONE, ad.getVisibility());
    }

    /**
     * What the object (of the type) keeps in the field; the stand-ins keep what they are given.
     */
    private static Object field(Object object, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only in the given type and not in its superclasses, so type must
        // be the class that declares the field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // type.cast throws ClassCastException if the object is not of that type, so a wrong view
        // fails at once.
        return field.get(type.cast(object));
    }
}
