/*
 * Supplies the default panel list and live-table settings for the match details screen. getPanels
 * turns a match into an ordered list of PanelBuilders. Each builder wraps one fragment type, and
 * all of them share an argument bundle carrying the match id. Which panels are added depends on
 * the sport, on the tournament's live table and on coverage depth, while the other hooks return
 * fixed or empty values. Subclasses can replace single panels by overriding the protected builder
 * methods.
 */
package ag.sportradar.android.livescore.matchdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.dataproviders.MatchDetailsScreenDataProvider;
import ag.sportradar.android.livescore.common.SportHelper;
import ag.sportradar.android.livescore.matchdetails.panels.MatchInfo;
import ag.sportradar.android.livescore.matchdetails.panels.MatchLineups;
import ag.sportradar.android.livescore.matchdetails.panels.MatchLivetable;
import ag.sportradar.android.livescore.matchdetails.panels.MatchNotifications;
import ag.sportradar.android.livescore.matchdetails.panels.MatchStatistics;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTennisRanking;
import ag.sportradar.android.livescore.matchdetails.panels.MatchTimeline;
import ag.sportradar.android.ui.components.LiveMatchTrackerView;
import ag.sportradar.sdk.enums.SRConstLiveTableItemType;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.enums.SRConstStatistics;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation
 */
public class MatchDetailsDataProvider implements MatchDetailsScreenDataProvider {

    @Override
    public List<PanelBuilder> getPanels(SRObject data) {
        // Null or non-match data yields an empty list, so the pager then has no panels.
        List<PanelBuilder> panelBuilders = new ArrayList<>();
        if(data != null) {
            if (data instanceof SRMatchBase) {
                SRMatchBase match = (SRMatchBase) data;
                // Every panel receives this one bundle as its arguments, holding only the match
                // id.
                Bundle args = new Bundle();
                args.putInt("sr_args_match_id", match.getMatchId());

                // Order is info, live table, tennis ranking, lineups, timeline, statistics,
                // notifications. For example, a soccer match with a live table and deep coverage
                // gets six panels, and a tennis match with neither gets four.
                panelBuilders.add(getMatchInfoPanelBuilder(args));

                // Requires the match to carry a tournament, as getTournament() is used without a
                // check.
                if (match.getTournament().hasLiveTable()) {
                    panelBuilders.add(getLiveTablePanelBuilder(args));
                }

                if (match.getSportId() == SRConstSports.SPORT_TENNIS) {
                    panelBuilders.add(getTennisRankingPanelBuilder(args));
                }

                if (match.getSportId() == SRConstSports.SPORT_SOCCER) {
                    panelBuilders.add(getLineupsPanelBuilder(args));
                }

                // The timeline is added only for sports SportHelper reports as deeply covered; it
                // is the only builder here that is selected by default.
                if (SportHelper.hasDeepCoverage(match.getSportId())) {
                    panelBuilders.add(getTimelinePanelBuilder(args));
                }

                // Statistics and notifications are added for every match, so notifications always
                // come last.
                panelBuilders.add(getStatisticsPanelBuilder(args));
                panelBuilders.add(getNotificationsPanelBuilder(args));
            }
        }

        return panelBuilders;
    }

    /**
     * Leaves the tracker widget unchanged.
     */
    @Override
    public void setupLMTWidget(LiveMatchTrackerView lmtWidget) {

    }

    @Override
    public List<SRConstStatistics> getFilteredStatistics(SRMatchBase match) {
        return new ArrayList<>();
    }

    @Override
    public List<SRConstLiveTableItemType> getLivetableItemTypesForSport(SRConstSports sport) {
        // Live-table columns per sport: handball gets three, tennis only total points, and every
        // other sport six, e.g. soccer shows matches played, wins, draws, losses, goals against
        // and points.
        switch (sport) {
            case SPORT_HANDBALL:
                return Arrays.asList(SRConstLiveTableItemType.MATCHES_PLAYED, SRConstLiveTableItemType.POINTS_TOTAL, SRConstLiveTableItemType.GOALS_DIFF);
            case SPORT_TENNIS:
                return Collections.singletonList(SRConstLiveTableItemType.POINTS_TOTAL);
            default:
                return Arrays.asList(SRConstLiveTableItemType.MATCHES_PLAYED, SRConstLiveTableItemType.WIN_TOTAL, SRConstLiveTableItemType.DRAW_TOTAL, SRConstLiveTableItemType.LOSS_TOTAL, SRConstLiveTableItemType.GOALS_AGAINST_TOTAL, SRConstLiveTableItemType.POINTS_TOTAL);
        }
    }

    @Override
    public Map<Integer, List<Integer>> getHighlightedLivetableItemsMatch(SRConstSports sport, SRMatchBase match) {
        // Both highlight lookups return a new empty map on each call.
        return new HashMap<>();
    }

    @Override
    public Map<Integer, List<Integer>> getHighlightedLivetableItemsSport(int sportId) {
        return new HashMap<>();
    }


    //PANEL BUILDERS
    protected PanelBuilder getMatchInfoPanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchInfo();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_info;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getLiveTablePanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchLivetable();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_livetable;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getTennisRankingPanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchTennisRanking();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                // Tennis ranking reuses the live-table icon.
                return R.drawable.ico_livetable;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getLineupsPanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchLineups();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_lineups;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getTimelinePanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchTimeline();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_timeline;
            }

            @Override
            public boolean isSelectedByDefault() {
                // The only builder reporting selected by default.
                return true;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getStatisticsPanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchStatistics();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_statistics;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                return SpecificPanelType.NONE;
            }
        };
    }

    protected PanelBuilder getNotificationsPanelBuilder(final Bundle args) {
        return new PanelBuilder() {
            @Override
            public Fragment buildPanel() {
                Fragment result = new MatchNotifications();
                result.setArguments(args);
                return result;
            }

            @Override
            public int getPanelIcon() {
                return R.drawable.ico_notifications;
            }

            @Override
            public boolean isSelectedByDefault() {
                return false;
            }

            @Override
            public SpecificPanelType getType() {
                // The only builder with the NOTIFICATION type, which MatchDetailsActivity uses to
                // find this panel's position.
                return SpecificPanelType.NOTIFICATION;
            }
        };
    }
}
