/*
 * Shows a match's statistics as a list, optionally split by period through a row of tabs above it.
 * Loading, or a tracked change of the Statistics property, runs renderData. It empties the panel
 * when stats are missing or the match has not started; otherwise it rebuilds the tabs and gives
 * the adapter the whole-match or selected-period list, minus filtered types. Each tab carries its
 * period key as a tag. A click stores that key in periodIndex and swaps the adapter items, and
 * periodIndex survives later renders, so the chosen period stays selected. renderData does nothing
 * until inflateView has created the adapter and tab bar.
 */
package ag.sportradar.android.livescore.matchdetails.panels;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.TranslationProvider;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.android.livescore.matchdetails.MatchPanel;
import ag.sportradar.android.livescore.matchdetails.adapters.StatisticsAdapter;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchPeriod;
import ag.sportradar.sdk.models.SRMatchStat;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MatchStatistics extends MatchPanel {

    /**
     * Holds only tab TextViews, because the min-width loop in generateTabs casts every child to
     * TextView.
     */
    private LinearLayout tabBarLayout;
    private RecyclerView recyclerView;
    /**
     * Pixel values converted from 5dp and 50dp in inflateView; they stay zero until then, and
     * generateTab reads both.
     */
    private int tabWidthPadding;
    private int minTabWidth;

    private StatisticsAdapter adapter;
    /**
     * Period key of the tab whose statistics are on screen. At -1 it matches no tab key, so the
     * first click on any tab, even All (key 0), loads items.
     */
    private int selectedTabIdx = -1;
    /**
     * Key of the chosen tab, where 0 means All; renderData and tab styling both read it, so the
     * choice persists across re-renders.
     */
    private int periodIndex = 0;
    /**
     * When false the tab bar is hidden, periodIndex stays 0 and only whole-match statistics are
     * shown.
     */
    private boolean showByPeriods = true;

    @Override
    public void onSuccess(Enum[] enums) {
        renderData(match);
    }

    @Override
    public void onError(Throwable throwable) {
        changeState(PanelState.EMPTY);
    }

    private Callback<SRPropertyChange> propertiesToTrackCallback = new Callback<SRPropertyChange>() {
        @Override
        public void onSuccess(SRPropertyChange propertyChange) {
            // A PeriodStatistics change only rebuilds the tabs, and the list keeps its current
            // items. A tab bar hidden above the empty view stays hidden.
            if (propertyChange.getProperty().equals(SRMatchProperties.Trackable.Statistics)) {
                // new set of match statistics requires the match view to be regenerated
                renderData(match);
            } else if (propertyChange.getProperty().equals(SRMatchProperties.Trackable.PeriodStatistics)
                    && tabBarLayout.getVisibility() == View.VISIBLE) {
                generateTabs();
            }
        }

        @Override
        public void onError(final Throwable error) {
            changeState(PanelState.EMPTY);
        }
    };

    @Override
    protected Callback<SRPropertyChange> getPropertiesToTrackCallback() {
        return propertiesToTrackCallback;
    }

    /**
     * Both properties are loaded up front so the first render can build period tabs as well as the
     * list.
     */
    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        return new SRLoadableGroup<SRMatchBase>(SRMatchProperties.Trackable.Statistics,
                SRMatchProperties.Trackable.PeriodStatistics);
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        return new ISRTrackableProperty[] {SRMatchProperties.Trackable.Statistics, SRMatchProperties.Trackable.PeriodStatistics};
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Reads the tabs flag from the fragment arguments, keeping the default true when the
            // key is absent.
            showByPeriods = getArguments().getBoolean("sr_args_match_statistics_tabs", showByPeriods);
        }

    }

    @Override
    protected void inflateView(final LayoutInflater inflater, final LinearLayout parent) {
        minTabWidth = Utils.convertDpToPixels(50, getResources());
        tabWidthPadding = Utils.convertDpToPixels(5, getResources());

        inflater.inflate(R.layout.match_details_statistics, parent, true);
        tabBarLayout = (LinearLayout) parent.findViewById(R.id.tab_bar);

        adapter = new StatisticsAdapter(getContext());
        adapter.setHasStableIds(true);
        recyclerView = (RecyclerView) parent.findViewById(R.id.statistics_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Tabs are built before any data check; renderData later hides the bar if the statistics
        // turn out to be empty.
        generateTabs();
    }

    @Override
    protected String getPanelName() {
        return "match_details_statistics";
    }

    @Override
    protected void populateEmptyView(final SREmptyView emptyView) {
        // if match has not yet started we show coming soon picture, otherwise the general empty view
        if (match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
            emptyView.setStatisticsSoonMode();
        } else {
            super.populateEmptyView(emptyView);
            emptyView.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ico_empty_stats));
            emptyView.setContentDescription(getContext().getString(R.string.emptyscreen_general_description));
        }
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // After cleanup, getPropertiesToTrackCallback returns null.
        propertiesToTrackCallback = null;
    }

    private void renderData(final SRMatchBase<?, ?, ?> match) {
        // Guards against renders that arrive before inflateView has created the adapter.
        if (match == null || adapter == null) {
            return;
        }

        List<SRMatchStat> matchStats = match.getMatchStatistics();

        // A not-started match counts as empty even when it has stats; the tab bar is hidden until
        // a later successful render calls generateTabs.
        if (matchStats == null || matchStats.size() < 1 || adapter == null
                || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
            tabBarLayout.setVisibility(View.GONE);
            changeState(PanelState.EMPTY);
            return;
        }

        generateTabs();
        // Keeps the click handler's comparison in step, so tapping the tab already shown after a
        // re-render is ignored.
        if (periodIndex != selectedTabIdx) {
            selectedTabIdx = periodIndex;
        }

        // If the selected period has no entry, the whole-match list set above is shown instead.
        if (periodIndex > 0 && match.getMatchPeriodStatistics().get(periodIndex) != null) {
            matchStats = match.getMatchPeriodStatistics().get(periodIndex);
        }

        adapter.setItems(unfilteredStatistics(matchStats), match.getSportId());

        changeState(PanelState.READY);
    }

    /**
     * Keeps only the statistics that are not filtered out for this match.
     */
    private List<SRMatchStat> unfilteredStatistics(List<SRMatchStat> matchStats) {
        List<SRMatchStat> items = new ArrayList<>();
        // Uses the match field, not the parameter, to ask which statistic types are excluded;
        // input order is kept in the result.
        List<SRConstStatistics> filteredStatistics = livescore.getMatchDetailsDataProvider().getFilteredStatistics(match);
        for (SRMatchStat matchStat : matchStats) {
            if (!filteredStatistics.contains(matchStat.getType())) {
                items.add(matchStat);
            }
        }
        return items;
    }

    private void generateTabs() {
        // Without periods, the tab bar's visibility and children are left as they were.
        if (match.getPeriods() == null) {
            // skip, we don't have time period data
            return;
        }

        if (!showByPeriods) {
            tabBarLayout.setVisibility(View.GONE);
        } else {
            // if any periods are already generated, clean them.
            tabBarLayout.removeAllViews();
            tabBarLayout.setVisibility(View.VISIBLE);

            // A TreeMap sorts tabs by key, so All (key 0) comes first and periods follow in order.
            Map<Integer, String> tabs = new TreeMap<>();
            tabs.put(0, livescore.getResources().getString(R.string.general_all));

            if (match.getMatchPeriodStatistics() != null) {
                int idx = 0;
                // A period's key is its 1-based position in getPeriods(). Example: with three
                // periods and period stats for keys 1 and 3, the tabs are 0, 1 and 3.
                for (SRMatchPeriod period : match.getPeriods()) {
                    idx++;
                    if (match.getMatchPeriodStatistics().containsKey(idx)) {
                        String key = TranslationProvider.getInstance().getPeriodShortName(match.getSportId(), period, livescore);
                        tabs.put(idx, key);
                    }
                }
            }

            int labelSize = 0;
            int idx = 0;
            for (Integer key : tabs.keySet()) {
                // idx is the 1-based position in the map, used to mark the first and last tab for
                // corner rounding.
                idx++;
                // The tag is the map key (0 = All, else the period key), which click handling reads
                // back as the period key.
                final TextView tab = generateTab(key, tabs.get(key), idx == 1, idx == tabs.size());
                // generateTab returns null without a context; idx still advances, so a skipped end
                // tab leaves no rounded corners on its neighbour.
                if (tab != null) {
                    labelSize = Math.max(labelSize, (int) Math.ceil(tab.getPaint().measureText(tabs.get(key))));
                    tabBarLayout.addView(tab);
                }
            }

            // Every tab gets the same minimum width: the widest label plus padding on both sides.
            // Example: a widest label of 60px with 10px padding gives 80px, applied only when it
            // exceeds minTabWidth (50dp).
            labelSize += (tabWidthPadding * 2);
            if (labelSize > minTabWidth) {
                for (int i = 0; i < tabBarLayout.getChildCount(); i++) {
                    TextView tab = (TextView) tabBarLayout.getChildAt(i);
                    tab.setMinWidth(labelSize);
                }
            }
        }
    }

    private TextView generateTab(final int period, final String displayName, final boolean first, final boolean last) {
        TextView tab = null;

        if (getContext() != null) {
            tab = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The -1 left margin shifts each tab one pixel onto its neighbour so adjacent borders
            // overlap.
            layoutParams.setMargins(-1, 0, 0, 0);
            tab.setLayoutParams(layoutParams);
            tab.setMinWidth(minTabWidth);
            tab.setGravity(Gravity.CENTER);
            // The vertical padding of 5 is in raw pixels, unlike the horizontal padding, which is
            // converted from dp.
            tab.setPadding(tabWidthPadding, 5, tabWidthPadding, 5);
            tab.setText(displayName.toUpperCase());
            tab.setTag(period);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tag is the Integer set from the period argument below.
                    periodIndex = (Integer) view.getTag();
                    // Tapping the tab already shown does nothing.
                    if (periodIndex != selectedTabIdx) {
                        selectedTabIdx = periodIndex;
                        List<SRMatchStat> matchStats = match.getMatchStatistics();
                        // Same fallback as renderData: a missing period entry shows whole-match
                        // statistics.
                        if (periodIndex > 0 && match.getMatchPeriodStatistics().get(periodIndex) != null) {
                            matchStats = match.getMatchPeriodStatistics().get(periodIndex);
                        }

                        adapter.setItems(unfilteredStatistics(matchStats), match.getSportId());
                        for (int idx = 0; idx < tabBarLayout.getChildCount(); idx++) {
                            TextView tab = (TextView) tabBarLayout.getChildAt(idx);
                            // Every tab is restyled; first and last come from child position, and
                            // active means the tapped view.
                            styleTab(tab, tab == view, idx == 0, idx == tabBarLayout.getChildCount() - 1);
                        }
                    }
                }
            });
            // A tab starts active when its key equals periodIndex, so regenerating tabs keeps the
            // current selection highlighted.
            styleTab(tab, period == periodIndex, first, last);
        }

        return tab;
    }

    private void styleTab(final TextView tab, final boolean active, final boolean first, final boolean last) {
        // A fresh drawable per call, so tabs never share background state.
        GradientDrawable tabShape = new GradientDrawable();

        // we retrieve accent colour and use it as a base for active state
        int accentColour = ContextCompat.getColor(getContext(), R.color.app_neutral);
        TypedValue typedValue = new TypedValue();
        // The theme's colorAccent replaces the app_neutral fallback only when the attribute
        // resolves.
        if (getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
            accentColour = typedValue.data;
        }

        final int colour = active ? accentColour : ContextCompat.getColor(getContext(), R.color.app_bg);
        tabShape.setColor(colour);

        final int cornerRadius = Utils.convertDpToPixels(3, getResources());
        final int strokeWidth = Utils.convertDpToPixels(1, getResources());
        if (first && last) {
            // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so a lone tab is rounded on all four corners.
            tabShape.setCornerRadii(new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
        } else if (first) {
            // The first tab rounds only its left corners and the last only its right, so the row
            // reads as one segmented bar.
            tabShape.setCornerRadii(new float[] {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });
        } else if (last) {
            tabShape.setCornerRadii(new float[] {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        } else {
            tabShape.setCornerRadii(new float[] {0, 0, 0, 0, 0, 0, 0, 0});
        }

        tabShape.setStroke(strokeWidth, accentColour);
        Utils.setBackgroundDrawable(tab, tabShape);

        // Text colour inverts the fill: background colour on an active tab, accent on an inactive
        // one.
        tab.setTextColor(active ? ContextCompat.getColor(getContext(), R.color.app_bg) : accentColour);
    }
}
