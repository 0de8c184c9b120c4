package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.R;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rows of a details tab that lists facts (match info, line-ups, team info, ...): a vertical
 * list in a scroll view filling the tab, with label and value rows, section titles and
 * three-column rows (number, name, extra).
 */
public class PanelRows {

    private final LayoutInflater inflater;
    private final LinearLayout rows;

    /**
     * Adds the scroll view with an empty list to the parent.
     */
    public PanelRows(Context context, LayoutInflater inflater, LinearLayout parent) {
        this.inflater = inflater;
        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setFillViewport(true);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        parent.addView(scrollView);
    }

    public void clear() {
        rows.removeAllViews();
    }

    public boolean isEmpty() {
        return rows.getChildCount() == 0;
    }

    /**
     * A row with a label and its value.
     */
    public void addInfoRow(CharSequence label, CharSequence value) {
        View row = inflater.inflate(R.layout.listitem_match_info, rows, false);
        ((TextView) row.findViewById(R.id.txtInfoLabel)).setText(label);
        ((TextView) row.findViewById(R.id.txtInfoValue)).setText(value);
        rows.addView(row);
    }

    public void addSection(CharSequence title) {
        View section = inflater.inflate(R.layout.listitem_section, rows, false);
        ((TextView) section.findViewById(R.id.txtSectionTitle)).setText(title);
        rows.addView(section);
    }

    /**
     * A row of the player layout: a number (shirt number, ranking, date), a name and an extra
     * column (position, country, result).
     */
    public void addPlayerRow(CharSequence number, CharSequence name, CharSequence extra) {
        View row = inflater.inflate(R.layout.listitem_player, rows, false);
        ((TextView) row.findViewById(R.id.txtPlayerNumber)).setText(number);
        ((TextView) row.findViewById(R.id.txtPlayerName)).setText(name);
        ((TextView) row.findViewById(R.id.txtPlayerExtra)).setText(extra);
        rows.addView(row);
    }
}
