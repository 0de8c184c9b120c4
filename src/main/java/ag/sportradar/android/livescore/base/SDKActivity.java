package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.android.livescore.welcomescreen.IntroActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the screens that read SDK data. They need the started SDK and the app data the splash
 * loads, so when the process was started straight into one of them (for example from a push
 * notification, or after the system ended the process) the splash runs first: it gets this
 * screen's extras, and with them the wish to open the match when a match id is among them.
 * The screen the splash opens then opens the match details.
 */
public class SDKActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!livescore.isSdkInitialized()) {
            Intent intro = new Intent(getApplicationContext(), IntroActivity.class);
            intro.putExtras(getIntent());
            intro.putExtra(Consts.ARG_OPEN_MATCH_DETAILS, getIntent().hasExtra(Consts.ARG_MATCH_ID));
            intro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intro);
            finish();
        } else if (getIntent().getBooleanExtra(Consts.ARG_OPEN_MATCH_DETAILS, false)) {
            // Handled once: a recreated screen must not open the match again.
            getIntent().removeExtra(Consts.ARG_OPEN_MATCH_DETAILS);
            Intent matchDetails = new Intent(this, MatchDetailsActivity.class);
            matchDetails.putExtras(getIntent());
            startActivity(matchDetails);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes back, as the back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
