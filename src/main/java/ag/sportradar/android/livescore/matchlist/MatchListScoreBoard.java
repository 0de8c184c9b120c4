/*
 * Builds a centred column of two text views on top of MatchScoreBoardLayout: the score line and a
 * small status line under it. initUI builds the views and updateScores writes the result. The
 * three state methods set the score colour and the status text. showStatusText hides the status
 * when the status is switched off or the text is empty.
 */
package ag.sportradar.android.livescore.matchlist;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.views.components.MatchScoreBoardLayout;
import ag.sportradar.sdk.models.SRScore;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scoreboard of a match row: the score (or the start time of a match not started) above the
 * status, which shows the running clock while the match is live.
 */
public class MatchListScoreBoard extends MatchScoreBoardLayout {

    // assigned in initUI, which runs inside the super constructor, so no initializers here
    private TextView scoreText;
    private TextView statusText;
    /**
     * Assigned only after the super constructor returns, so anything run during construction sees
     * false and hides the status.
     */
    private boolean showStatus;

    public MatchListScoreBoard(Context context, boolean showStatus) {
        super(context);
        this.showStatus = showStatus;
    }

    @Override
    protected void initUI() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        scoreText = new TextView(getContext());
        scoreText.setGravity(Gravity.CENTER);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        scoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text));

        statusText = new TextView(getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text_secondary));

        column.addView(scoreText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(statusText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the column inside this layout.
        params.addRule(CENTER_IN_PARENT);
        addView(column, params);
    }

    @Override
    protected void updateScores() {
        SRScore result = match.getResult();
        // Without a result the score reads "- : -"; with one, it reads like "2 : 1".
        if (result != null) {
            scoreText.setText(result.getTeam1Int() + " : " + result.getTeam2Int());
        } else {
            scoreText.setText("- : -");
        }
    }

    @Override
    protected void setMatchNotStarted(String startTime, String status) {
        // The start time takes the score's place, and the colour is reset in case the view showed
        // a live match before.
        scoreText.setText(startTime);
        scoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text));
        showStatusText(status);
    }

    @Override
    protected void setMatchLiveStatus(String status) {
        scoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_secondary));
        String time = getScoreboardTime();
        // The running clock takes priority while it is non-empty; for an empty or null clock the
        // status is shown instead.
        showStatusText(time != null && !time.isEmpty() ? time : status);
    }

    @Override
    protected void setMatchEnded(String status) {
        scoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text));
        showStatusText(status);
    }

    private void showStatusText(String text) {
        statusText.setText(text);
        // GONE rather than INVISIBLE, so a hidden status takes no space and the score stays
        // centred on its own.
        statusText.setVisibility(showStatus && text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
