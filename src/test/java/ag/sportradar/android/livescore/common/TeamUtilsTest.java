/*
 * Checks, under Robolectric with the app's own application class, how TeamUtils names a tennis
 * doubles team when one player's name has nothing but a blank after its comma.
 */
package ag.sportradar.android.livescore.common;

import static org.junit.Assert.assertEquals;

import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRTeamTennis;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The name of a tennis doubles team is built from its players' names: "Last, First" gives
 * "Last F".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
public class TeamUtilsTest {

    @Test
    public void aDoublesPlayerWithNothingButBlanksAfterTheCommaKeepsTheName() throws Exception {
        SRTeamTennis team = new SRTeamTennis(new JSONObject().put("name", "Silva P / Berg").put("players", new JSONArray()
                .put(new JSONObject().put("name", "Silva, Pedro"))
                .put(new JSONObject().put("name", "Berg, "))), SRConstSports.SPORT_TENNIS);

        // The first player becomes surname plus initial, "Silva P". The second player's part after
        // the comma is only a blank, so that player keeps the raw name "Berg, " with its comma and
        // trailing space. The result therefore differs from the team's stored name "Silva P /
        // Berg".
        assertEquals("Silva P / Berg, ", TeamUtils.getTeamDisplayName(team, RuntimeEnvironment.getApplication().getResources()));
    }
}
