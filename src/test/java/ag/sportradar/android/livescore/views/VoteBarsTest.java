package ag.sportradar.android.livescore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRTeam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The vote bars (a control no screen uses yet): a cast vote shows the home, draw and away bars in
 * the heights of their shares of the votes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteBarsTest {

    @Test
    public void theBarsShowTheVoteSplit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VoteBars bars = new VoteBars(context, null);
        bars.setTeams(new SRTeam(new JSONObject().put("name", "Kingsford City").put("abbr", "KIN"), SRConstSports.SPORT_SOCCER),
                new SRTeam(new JSONObject().put("name", "Ashdown Rovers").put("abbr", "ASH"), SRConstSports.SPORT_SOCCER),
                SRLivescoreSettings.getInstance());
        bars.setVoteCast(true);
        bars.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 300, 400);
        // 20 votes for a draw, 50 for the home team, 30 for the away team
        bars.setData(20, 50, 30);
        bars.showVotes(false);

        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(bitmap));

        int home = count(bitmap, ContextCompat.getColor(context, R.color.app_home));
        int draw = count(bitmap, ContextCompat.getColor(context, R.color.app_secondary));
        int away = count(bitmap, ContextCompat.getColor(context, R.color.app_away));
        assertTrue(home + " " + draw + " " + away, draw > 1000);
        // the areas of the bars (the percentages written inside take a little of each)
        assertEquals(50.0 / 30, (double) home / away, 0.15);
        assertEquals(50.0 / 20, (double) home / draw, 0.25);
    }

    private static int count(Bitmap bitmap, int colour) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }
}
