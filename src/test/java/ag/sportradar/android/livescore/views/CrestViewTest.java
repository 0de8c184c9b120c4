package ag.sportradar.android.livescore.views;

import static ag.sportradar.android.livescore.DetailsTestSupport.await;
import static org.junit.Assert.assertTrue;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.StartedAppTest;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.internal.common.SRModelFactory;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.models.SRTeamBase;

import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A crest view bound to one team after another, as a recycled list row is.
 */
public class CrestViewTest extends StartedAppTest {

    @Test
    public void aTeamShownAgainAfterAnAbbreviationCrestGetsItsCrestBack() throws Exception {
        CrestView crest = new CrestView(RuntimeEnvironment.getApplication());
        final ImageView image = crest.teamCrest;
        // a team whose large crest no other screen under test loads, so no load of theirs is pending
        SRTeamBase marktfeld = TestSupport.call(SRTeam.getById(36102)).getObject();
        crest.loadLargeImage(marktfeld);
        await(() -> image.getDrawable() != null);
        // a team without uid gets its abbreviation drawn
        crest.loadLargeImage(SRModelFactory.createTeam(new JSONObject("{\"_id\": 9, \"name\": \"Riverside\", \"abbr\": \"RIV\"}"), SRConstSports.SPORT_SOCCER));
        assertTrue(image.getDrawable() instanceof SRDefaultCrestDrawable);

        crest.loadLargeImage(marktfeld);
        await(() -> !(image.getDrawable() instanceof SRDefaultCrestDrawable));
    }
}
