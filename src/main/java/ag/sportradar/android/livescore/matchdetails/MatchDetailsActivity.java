/*
 * Shows the detail screen for one match. onCreate reads the match id and sport id from the
 * launching intent, builds the share link, clears that match's notification and requests the match
 * asynchronously. Only when the response arrives does initialize set the content view, panels,
 * header and ads. While the screen is resumed, a one-second handler loop refreshes the header, and
 * the active match id held by livescore follows the same resume/pause cycle. On back press, the
 * favourite state captured after loading is compared with the current one, and the result code
 * reports to the caller whether it changed.
 */
package ag.sportradar.android.livescore.matchdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.ads.AdLayout;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.common.LogUtils;
import ag.sportradar.android.livescore.common.ThemeManager;
import ag.sportradar.android.livescore.gcm.NotificationBroadcastReceiver;
import ag.sportradar.android.livescore.matchdetails.adapters.MatchDetailsAdapter;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTimeline;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDetailsActivity extends SDKActivity implements MatchTimeline.TimelineListener {
    /**
     * Menu item id for the share action; onOptionsItemSelected matches on this same value, so both
     * must stay in step.
     */
    private static final int SHARE_ID = 100;

    private ViewPager viewPager;
    private MatchDetailsAdapter adapter;
    private MatchHeader header;

    /**
     * Created when the activity is constructed on the main thread, so updateTimeRunnable runs
     * where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Starts as the intent extra (-1 when absent) and is overwritten with the loaded match's id in
     * initialize.
     */
    private int matchId;
    private SRMatchBase match;
    private int sportId;
    private int uniqueTournamentId;
    /**
     * Favourite state taken at the end of initialize; stays false if initialize never runs.
     */
    private boolean markedAsFavorite;
    /**
     * Configured share pattern with the match id filled in, or null when none is configured; the
     * share menu item appears only when this is non-null and non-empty.
     */
    private String shareUrl;

    /**
     * Refreshes the header once a second and reschedules itself; onResume starts the loop and
     * onPause removes it, so it runs only while the activity is in the foreground. The null check
     * covers ticks that arrive before initialize has bound the header.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (header != null) {
                header.updateMatchTime();
                header.updateTimeline();
            }
            handler.postDelayed(updateTimeRunnable, 1000);
        }
    };
    private MoPubInterstitial fullscreenAd;
    private MoPubNative nativeAd;
    private AdLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent startIntent = getIntent();
        // -1 marks a missing id; it is still used for the notification broadcast and the lookup
        // below.
        matchId = startIntent.getIntExtra("sr_args_match_id", -1);
        sportId = startIntent.getIntExtra("sr_args_sportid", SRConstSports.SPORT_UNKNOWN.getSportId());
        shareUrl = SRLivescoreSettings.getInstance().getMatchShareUrl();
        if (shareUrl != null) {
            // The pattern takes the id through one integer placeholder, e.g. "match/%d" with id 42
            // gives "match/42".
            shareUrl = String.format(shareUrl, matchId);
        }

        //disable notification
        Intent deleteMatchNotification = new Intent(this, NotificationBroadcastReceiver.class);
        // Tells the notification receiver which match's notification to remove, keyed by the match
        // id.
        deleteMatchNotification.putExtra("notificationId", matchId);
        sendBroadcast(deleteMatchNotification);

        // Marks this match as the one on screen; onPause resets it to -1 and onResume sets it again.
        livescore.setActiveMatchId(matchId);

        // Crash-report context is recorded only when the reporting library is initialized; match
        // is always null at this point, since it is assigned only in the load callback.
        if(Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "matchdetails");
            Crashlytics.log("MatchDetailsActivity - initialize, " + LogUtils.getMatchDebugString(match, matchId));
        }

        // The screen has no content until this lookup returns; onSuccess is the only path to
        // initialize.
        SRMatchBase.getById(matchId).enqueue(new Callback<SRObjectResponse<SRMatchBase>>() {
            @Override
            public void onSuccess(SRObjectResponse<SRMatchBase> response) {
                // Skips setup when the fragment manager is already destroyed, i.e. the activity
                // was torn down while the request was in flight, because initialize builds
                // fragments and views.
                if(!getSupportFragmentManager().isDestroyed()) {
                    match = response.getObject();
                    initialize();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                //Communication error, so finish activity as for a missing match
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps at most one tick pending.
        handler.removeCallbacks(updateTimeRunnable);
        handler.postDelayed(updateTimeRunnable, 1000);
        // Marks this match as the one on screen again after a pause, e.g. back from team details.
        livescore.setActiveMatchId(matchId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(updateTimeRunnable);
        // -1 clears the active match while this screen is not in the foreground.
        livescore.setActiveMatchId(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the theme registered under "match_details"; every cleanup below is null-guarded
        // because initialize may never have run, e.g. when the load failed or returned no match.
        ThemeManager.getInstance().removeTheme("match_details");
        if (fullscreenAd != null) {
            fullscreenAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (header != null) {
            header.cleanup();
        }
        if (adLayout != null) {
            adLayout.cleanup();
        }
    }

    /**
     * Does not call super, so nothing is written through this two-bundle variant.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK only when the favourite state differs from the one captured after loading,
        // e.g. the user favourited the match or one of its teams here; otherwise RESULT_CANCELED,
        // which is also the result when no match was loaded.
        setResult(markedAsFavorite != isFavoriteMatch() ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a non-empty share URL the item is never added, so SHARE_ID cannot reach
        // onOptionsItemSelected.
        if (shareUrl != null && !shareUrl.equals("")) {
            menu.add(Menu.NONE, SHARE_ID, Menu.NONE, "Share")
                    .setIcon(android.R.drawable.ic_menu_share)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case SHARE_ID:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(share, "Share"));
                break;
        }
        // Every selection, share included, also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once per successful load, and a null match closes the screen. Otherwise order matters:
     * ids are refreshed from the model before initUI and initMoPub use them, and initUI sets the
     * content view and viewPager before the ad setup looks them up.
     */
    private void initialize() {
        Log.d("SRLivescoreLog", String.format("MatchDetails:: matchId = %d", matchId));

        if (match != null) {
            // Status defaults to pre-match; live is checked before ended, so it wins if both hold.
            Consts.MIXPANEL_MATCH_STATUS status = Consts.MIXPANEL_MATCH_STATUS.PRE_MATCH;

            if (match.isLiveMatch()) {
                status = Consts.MIXPANEL_MATCH_STATUS.LIVE;
            } else if (match.isEndedMatch()) {
                status = Consts.MIXPANEL_MATCH_STATUS.POST_MATCH;
            }

            Map<String, String> args = new HashMap<>();

            args.put("Sport ID", "" + match.getSportId().getSportId());
            args.put("Match ID", "" + match.getMatchId());
            args.put("Tournament ID", "" + match.getTournamentId());

            args.put("Match Status", status.toString());
            livescore.trackAnalyticsData(this, "Match Details Shown", args);

            // Ids from the model replace the intent values; sportId and uniqueTournamentId also
            // feed the ad keywords.
            matchId = match.getMatchId();
            sportId = match.getSportId().getSportId();
            uniqueTournamentId = match.getUniqueTournamentId();
            initUI();
            initMoPub();
            initAdView();
            markedAsFavorite = isFavoriteMatch();
        } else {
            //SRMatch model is null, so finish activity
            Log.e("SRLivescoreLog", "MatchDetails:: matchId = " + matchId + ", SRMatch model is null. Closing match details activity.");
            finish();
        }
    }

    /**
     * The banner is set up only when an ad unit id is configured; otherwise adLayout stays null
     * and onDestroy skips it.
     */
    private void initAdView() {
        String publisherAdUnitID = SRLivescoreSettings.getInstance().getDoubleClickPubBannerMatchDetails();
        if (publisherAdUnitID != null && !publisherAdUnitID.isEmpty()) {
            adLayout = (AdLayout) findViewById(R.id.ad_view);
            adLayout.setDoubleClickId(publisherAdUnitID);
        }
    }

    /**
     * Builds targeting keywords, then requests an interstitial that is shown as soon as it loads
     * and a native ad that is added to the ad_view container; each ad is requested only when its
     * unit id is configured.
     */
    private void initMoPub() {
        // mid = match id, tid = tournament id, sid = sport id, utid = uniqueTournamentId, t1uid = team1 uid, t2uid = team2 uid

        String keywords = String.format("sid:%d,utid:%d", sportId, uniqueTournamentId); // fallback string

        if(match != null){
            // A missing team is sent as -1, e.g. sport 1, unique tournament 17, match 42,
            // tournament 5, no first team and second team uid 9 give
            // sid:1,utid:17,mid:42,tid:5,t1uid:-1,t2uid:9.
            int team1uid = -1;
            int team2uid = -1;

            if(match.getTeam1() != null){
                team1uid = match.getTeam1().getTeamUid();
            }
            if(match.getTeam2() != null){
                team2uid = match.getTeam2().getTeamUid();
            }

            keywords = String.format("sid:%d,utid:%d,mid:%d,tid:%d,t1uid:%d,t2uid:%d",
                    sportId, uniqueTournamentId, match.getMatchId(), match.getTournamentId(), team1uid, team2uid);
        }

        String adUnitID = SRLivescoreSettings.getInstance().getMopubBannerMatchDetailsFullscreen();
        if (adUnitID != null) {

            fullscreenAd = new MoPubInterstitial(this, adUnitID);
            fullscreenAd.setKeywords(keywords);
            fullscreenAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    // Invoked when MoPub has successfully loaded the interstitial ad; show it right away
                    if (fullscreenAd.isReady()) {
                        fullscreenAd.show();
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

                }
            });
            // Loading is asynchronous; the listener above shows the ad once it reports ready.
            fullscreenAd.load();
        }

        adUnitID = SRLivescoreSettings.getInstance().getMopubBannerMatchDetailsNativeAd();
        if (adUnitID != null) {
            // Maps the native ad layout's views to ad fields; every extra key reuses either the
            // icon image or the sponsored-text view.
            ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .addExtra("HeaderImage", R.id.native_ad_icon_image)
                    .addExtra("EventImage", R.id.native_ad_icon_image)
                    .addExtra("PrimaryColor", R.id.native_ad_sponsored_text)
                    .addExtra("SecondaryColor", R.id.native_ad_sponsored_text)
                    .addExtra("HighlightColor", R.id.native_ad_sponsored_text)
                    .addExtra("Team1Color", R.id.native_ad_sponsored_text)
                    .addExtra("Team2Color", R.id.native_ad_sponsored_text)
                    .addExtra("TertiaryColor", R.id.native_ad_sponsored_text)
                    .build();

            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            moPubStaticNativeAdRenderer.createAdView(this, viewPager);
            // Only title, text and call-to-action text are requested as assets.
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
            nativeAd = new MoPubNative(this, adUnitID, new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // The parameter shadows the nativeAd field, so calls in this block act on the
                    // loaded ad, not on the MoPubNative request.
                    if (nativeAd != null) {
                        // Create or recycle a ViewGroup to hold the ad view; it is shown in the ad area.
                        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_view);
                        View view = nativeAd.createAdView(MatchDetailsActivity.this, adContainer);
                        // Persist the ad view for future impressions.
                        nativeAd.renderAdView(view);
                        // Prepare this ad to be shown.
                        nativeAd.prepare(view);
                        // The view goes into the same ad_view container that initAdView uses for
                        // the banner.
                        adContainer.addView(view);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {

                }
            });
            nativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);
            RequestParameters params = new RequestParameters.Builder()
                    .keywords(keywords)
                    .desiredAssets(desiredAssets)
                    .build();
            // The request is asynchronous; onNativeLoad receives the result.
            nativeAd.makeRequest(params);
        }
    }

    /**
     * Needs match to be set: the panel list, header.setMatch and the tabs all depend on it.
     */
    private void initUI() {
        setContentView(R.layout.activity_match_details);
        // The data provider decides which panels appear and in what order; the same list drives
        // both the pager adapter and the header tabs, so their positions line up.
        List<PanelBuilder> panelBuilders = livescore.getMatchDetailsDataProvider().getPanels(match);
        adapter = new MatchDetailsAdapter(getSupportFragmentManager(), panelBuilders);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getDefaultPanelPosition());

        header = (MatchHeader) findViewById(R.id.match_header);
        header.setListener(new MatchHeader.MatchHeaderListener() {
            @Override
            public void teamClicked(SRTeamBase team) {
                //for tennis doubles, we need to start SelectPlayerDialog before going into team details
                // because team is actually composed of two players
                if (team instanceof SRTeamTennis) {
                    SRTeamTennis tennisTeam = (SRTeamTennis) team;
                    if (tennisTeam.isDoublesTeam()) {
                        // The first two players of the doubles team are offered, and the chosen
                        // one goes to showTeamDetails.
                        SelectPlayerDialog.showDialog(getFragmentManager(), tennisTeam.getPlayers().get(0), tennisTeam.getPlayers().get(1), new SelectPlayerDialog.OnTeamClickListener() {
                            @Override
                            public void onTeamClicked(SRTeamBase team) {
                                showTeamDetails(team);
                            }
                        });
                        // Returning here means team details open only after a player is picked.
                        return;
                    }
                }
                showTeamDetails(team);
            }
        });
        header.setMatch(match);
        Toolbar toolbar = header.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        header.inflateTabs(this, viewPager, panelBuilders);
    }

    private void showTeamDetails(SRTeamBase team) {
        Intent intent = new Intent(this, TeamDetailsActivity.class);
        // The team is passed by its uid under the sr_args_team_id key.
        intent.putExtra("sr_args_team_id", team.getTeamUid());
        startActivity(intent);
    }

    /**
     * True when the match itself or either team is a favourite; ids are widened to long for the
     * favourite sets, and a null match or missing team counts as not favourite.
     */
    private boolean isFavoriteMatch() {
        return match != null &&
                (livescore.getFavoriteMatches().contains((long) match.getMatchId()) ||
                        (match.getTeam1() != null && livescore.getFavoriteTeams().contains((long) match.getTeam1().getTeamUid())) ||
                        (match.getTeam2() != null && livescore.getFavoriteTeams().contains((long) match.getTeam2().getTeamUid())));
    }

    @Override
    public void onNotificationClickListener() {
        // Called back from the timeline panel; it switches the pager to the notifications panel
        // and does nothing when the returned position is negative.
        int position = adapter.getPanelTypePosition(PanelBuilder.SpecificPanelType.NOTIFICATION);
        if (position >= 0) {
            viewPager.setCurrentItem(position, true);
        }
    }
}
