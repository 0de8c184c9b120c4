/*
 * Builds an AlertDialog whose body is a scrolling vertical list of section headers and label/value
 * rows. setStats stores both inputs in the fragment arguments, and onCreateDialog reads them back,
 * adds a total section and then one section per season that has values. The dialog is titled with
 * the team's name or, without a team, with the total label.
 */
package ag.sportradar.android.livescore.playerdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.sdk.enums.SRConstPlayerStat;
import ag.sportradar.sdk.models.SRPlayerSeasonStatistics;
import ag.sportradar.sdk.models.SRPlayerTeamStatistics;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A player's statistics for one tile of the statistics grid: the totals (when given), then each
 * season the player played for the team.
 */
public class PlayerStatsDialog extends DialogFragment {

    /**
     * Keys shared by setStats and onCreateDialog.
     */
    private static final String ARG_TOTAL = "sr_args_stats_total";
    private static final String ARG_TEAM_STATS = "sr_args_stats_team";

    /**
     * The statistics to show; call before show().
     */
    public void setStats(Map<SRConstPlayerStat, Integer> total, SRPlayerTeamStatistics teamStats) {
        Bundle args = new Bundle();
        // The map is copied into a HashMap, which is Serializable where an arbitrary Map need not
        // be; null stays null.
        args.putSerializable(ARG_TOTAL, total != null ? new HashMap<>(total) : null);
        args.putSerializable(ARG_TEAM_STATS, teamStats);
        setArguments(args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both stay null when no arguments were set, which gives a dialog with the total title and
        // an empty body.
        Map<SRConstPlayerStat, Integer> total = null;
        SRPlayerTeamStatistics teamStats = null;
        if (getArguments() != null) {
            total = (Map<SRConstPlayerStat, Integer>) getArguments().getSerializable(ARG_TOTAL);
            teamStats = (SRPlayerTeamStatistics) getArguments().getSerializable(ARG_TEAM_STATS);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        NestedScrollView scrollView = new NestedScrollView(getActivity());
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);

        // An empty total map adds no header, so no section appears without rows.
        if (total != null && !total.isEmpty()) {
            addSection(inflater, rows, getString(R.string.general_stats_total));
            addValues(inflater, rows, total);
        }
        if (teamStats != null) {
            for (SRPlayerSeasonStatistics season : teamStats.getSeasons()) {
                // A season without values is skipped whole, header included.
                if (season.getValues() != null && !season.getValues().isEmpty()) {
                    addSection(inflater, rows, season.getName());
                    addValues(inflater, rows, season.getValues());
                }
            }
        }

        // A tile with no team statistics, or with statistics but no team, falls back to the total
        // label as title.
        String title = teamStats != null && teamStats.getTeam() != null
                ? TeamUtils.getTeamDisplayName(teamStats.getTeam(), getResources())
                : getString(R.string.general_stats_total);

        // The OK button has no listener; an AlertDialog button dismisses the dialog on its own.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private static void addSection(LayoutInflater inflater, LinearLayout rows, String title) {
        // Inflated against the parent so the row gets LinearLayout params, but added explicitly
        // afterwards.
        View section = inflater.inflate(R.layout.listitem_section, rows, false);
        ((TextView) section.findViewById(R.id.txtSectionTitle)).setText(title);
        rows.addView(section);
    }

    /**
     * One row per statistic, in the order of SRConstPlayerStat.
     */
    private static void addValues(LayoutInflater inflater, LinearLayout rows, Map<SRConstPlayerStat, Integer> values) {
        // Looping over the enum, not the map, sets the row order, whatever order the HashMap
        // keeps.
        for (SRConstPlayerStat stat : SRConstPlayerStat.values()) {
            Integer value = values.get(stat);
            // A statistic missing from the map gets no row; a value of 0 still gets one.
            if (value == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.listitem_match_info, rows, false);
            ((TextView) row.findViewById(R.id.txtInfoLabel)).setText(getStatName(stat));
            ((TextView) row.findViewById(R.id.txtInfoValue)).setText(String.valueOf(value));
            rows.addView(row);
        }
    }

    /**
     * The statistic's feed name made readable: "yellow_cards" gives "Yellow cards".
     */
    private static String getStatName(SRConstPlayerStat stat) {
        // Underscores become spaces, then only the first character is upper-cased in the default
        // locale and the rest is kept: "a_b" gives "A b". An empty name is returned as is, because
        // substring(0, 1) would throw on it.
        String name = stat.toString().replace('_', ' ');
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }
}
