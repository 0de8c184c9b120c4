/*
 * Fills the score part of a match row: initUI adds a status text to the left of two stacked team
 * rows, and updateScores fills those rows with one fixed-width cell per number. The overridden
 * hooks split the work: the three status methods only change the status text and its colour, while
 * updateScores rebuilds all cells from the match's result and periods.
 */
package ag.sportradar.android.livescore.views.components;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.sdk.models.SRMatchPeriod;
import ag.sportradar.sdk.models.SRScore;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Scoreboard of a match row for sports played in sets (tennis, volleyball, ...): a status column
 * (start time, running clock or status) and, for each team on its own line, the sets won followed
 * by the score of every set.
 */
public class SRMatchPeriodsListScoreBoard extends MatchScoreBoardLayout {

    private TextView statusText;
    private LinearLayout team1Row;
    private LinearLayout team2Row;

    public SRMatchPeriodsListScoreBoard(Context context) {
        super(context);
    }

    public SRMatchPeriodsListScoreBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SRMatchPeriodsListScoreBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUI() {
        Context context = getContext();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        statusText.setGravity(Gravity.CENTER);
        FontManager.setFont(statusText, FontManager.Font.RegularFont);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.rightMargin = Utils.convertDpToPixels(8, getResources());
        // The margin keeps the status apart from the first score column.
        container.addView(statusText, statusParams);

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        team1Row = new LinearLayout(context);
        team2Row = new LinearLayout(context);
        rows.addView(team1Row);
        rows.addView(team2Row);
        container.addView(rows);

        // These params take relative rules, so the whole block sits vertically centred against the
        // right edge.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(container, params);
    }

    @Override
    protected void updateScores() {
        // Cleared first so repeated updates do not append a second set of cells.
        team1Row.removeAllViews();
        team2Row.removeAllViews();
        // A match that is neither live nor ended keeps empty rows, so only the status shows.
        if (!match.isLiveMatch() && !match.isEndedMatch()) {
            return;
        }

        SRScore result = match.getResult();
        if (result != null) {
            // The total comes first in each row, marked by total=true.
            addCell(team1Row, String.valueOf(result.getTeam1Int()), true);
            addCell(team2Row, String.valueOf(result.getTeam2Int()), true);
        }

        List<? extends SRMatchPeriod> periods = match.getPeriods();
        if (periods != null) {
            // Both rows get a cell for the same period or neither, so a period without a score is
            // skipped in both and the columns stay lined up. A 2-1 win with sets 6-4, 3-6, 7-5
            // gives "2 6 3 7" over "1 4 6 5".
            for (SRMatchPeriod period : periods) {
                SRScore score = period.getPeriodScore();
                if (score != null) {
                    addCell(team1Row, String.valueOf(score.getTeam1Int()), false);
                    addCell(team2Row, String.valueOf(score.getTeam2Int()), false);
                }
            }
        }
    }

    private void addCell(LinearLayout row, String text, boolean total) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Totals are in the main text colour and the medium font, set scores in the secondary
        // colour and the regular font.
        cell.setTextColor(ContextCompat.getColor(getContext(), total ? R.color.app_text : R.color.app_text_secondary));
        FontManager.setFont(cell, total ? FontManager.Font.MediumFont : FontManager.Font.RegularFont);
        // A fixed 20 dp width instead of wrap content keeps the cells of the two rows above each
        // other when numbers differ in width, as 7 over 10.
        row.addView(cell, new LinearLayout.LayoutParams(Utils.convertDpToPixels(20, getResources()), LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setMatchNotStarted(String startTime, String status) {
        // The status text is not used before the start; only the start time shows.
        showStatus(startTime, R.color.app_text_secondary);
    }

    @Override
    protected void setMatchLiveStatus(String status) {
        String time = getScoreboardTime();
        // The scoreboard clock wins when there is one; a null or empty clock falls back to the
        // status, both in app_secondary.
        showStatus(time != null && !time.isEmpty() ? time : status, R.color.app_secondary);
    }

    @Override
    protected void setMatchEnded(String status) {
        showStatus(status, R.color.app_text_secondary);
    }

    private void showStatus(String text, int colorRes) {
        statusText.setText(text);
        statusText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
