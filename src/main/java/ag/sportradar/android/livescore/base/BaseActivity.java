package ag.sportradar.android.livescore.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of every screen. It hands the application to the subclass as {@link #livescore} before the
 * subclass's onCreate body runs, and reports resumes and pauses to the application's activity
 * hooks. Clicks on views that use the activity as their listener arrive at {@link #onClick}.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected SRLivescore livescore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        livescore = (SRLivescore) getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        livescore.activityResumes(this);
    }

    @Override
    protected void onPause() {
        livescore.activityPauses(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }
}
