/*
 * Keeps a copy of the statistics together with their sport, since the sport decides how each
 * statistic's value is read. For each row, the statistic type and sport give a value type.
 * EXTENDED values show for/total with a rounded percentage; other values show the raw number, with
 * "%" for PERCANTAGE. The two numbers behind the row (the percentages, or the raw values) then
 * weight two bars so they split the row width in proportion. getItemId ties each row's id to its
 * statistic rather than to its place in the list.
 */
package ag.sportradar.android.livescore.matchdetails.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatisticValueType;
import ag.sportradar.sdk.models.SRMatchStat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of match statistics: the name, both teams' values and a bar splitting them. Percentage
 * statistics show "%"; ratio statistics show "for/total" with their percentage.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticViewHolder> {

    private final LayoutInflater inflater;
    private final List<SRMatchStat> items = new ArrayList<>();
    private SRConstSports sport;

    public StatisticsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SRMatchStat> items, SRConstSports sport) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.sport = sport;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Typed statistics use the type's ordinal, and the 10000 offset applies only to the
        // fallback (the name's hash, or else the position). For example, an untyped row with no
        // name at position 3 gets 10003.
        SRMatchStat stat = items.get(position);
        // The statistic type (or its name) identifies a row across updates.
        return stat.getType() != null ? stat.getType().ordinal() : (stat.getName() != null ? stat.getName().hashCode() : position) + 10000L;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StatisticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatisticViewHolder(inflater.inflate(R.layout.listitem_match_statistic, parent, false));
    }

    @Override
    public void onBindViewHolder(StatisticViewHolder holder, int position) {
        SRMatchStat stat = items.get(position);
        // Without a type or a sport the value type stays null, so the row takes the plain branch
        // with no suffix.
        SRConstStatisticValueType valueType = stat.getType() != null && sport != null ? stat.getType().getValueType(sport) : null;

        holder.name.setText(stat.getName());

        int share1;
        int share2;
        if (valueType == SRConstStatisticValueType.EXTENDED) {
            // The bar uses these percentages, not the raw counts: 7/9 against 3/10 shows 78% and
            // 30% and splits the bar 78 to 30.
            int percent1 = percent(stat.getTeam1StatFor(), stat.getTeam1StatTotal());
            int percent2 = percent(stat.getTeam2StatFor(), stat.getTeam2StatTotal());
            holder.team1.setText(String.format("%d/%d (%d%%)", stat.getTeam1StatFor(), stat.getTeam1StatTotal(), percent1));
            holder.team2.setText(String.format("%d/%d (%d%%)", stat.getTeam2StatFor(), stat.getTeam2StatTotal(), percent2));
            share1 = percent1;
            share2 = percent2;
        } else {
            // Every type other than EXTENDED and PERCANTAGE shows the bare number.
            String suffix = valueType == SRConstStatisticValueType.PERCANTAGE ? "%" : "";
            holder.team1.setText(stat.getValueTeam1() + suffix);
            holder.team2.setText(stat.getValueTeam2() + suffix);
            share1 = stat.getValueTeam1();
            share2 = stat.getValueTeam2();
        }

        // The bar is split by the values; two zeros split it in half.
        if (share1 <= 0 && share2 <= 0) {
            share1 = 1;
            share2 = 1;
        }
        // Negative values count as zero, so -1 against 0 is treated as two zeros and splits 1:1,
        // while 0 against 4 puts the whole bar on team 2's side.
        setWeight(holder.bar1, Math.max(share1, 0));
        setWeight(holder.bar2, Math.max(share2, 0));
    }

    private static int percent(int part, int total) {
        // Rounds half up, so 1 of 8 is 12.5 and shows 13; a total of 0 or less gives 0 instead of
        // dividing by zero.
        return total > 0 ? (int) Math.round(part * 100.0 / total) : 0;
    }

    private static void setWeight(View view, float weight) {
        // The bars must sit in a LinearLayout for this cast to hold. Setting the params again
        // makes the view lay out with the new weight.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    static class StatisticViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView team1;
        final TextView team2;
        final View bar1;
        final View bar2;

        StatisticViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.stat_name);
            team1 = (TextView) itemView.findViewById(R.id.stat_team1);
            team2 = (TextView) itemView.findViewById(R.id.stat_team2);
            bar1 = itemView.findViewById(R.id.stat_bar_team1);
            bar2 = itemView.findViewById(R.id.stat_bar_team2);
        }
    }
}
