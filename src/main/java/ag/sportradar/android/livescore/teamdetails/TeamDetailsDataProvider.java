/*
 * Decides which tabs the team details screen shows and builds their fragments on demand. getPanels
 * returns, in order, an info panel, a squad panel only for squad-capable teams outside table
 * tennis, and a notifications panel. A null or non-team object yields an empty list. None of the
 * panels asks to be selected by default, and only the notifications panel reports the NOTIFICATION
 * type that TeamDetailsActivity looks for when opened with notifications.
 */
package ag.sportradar.android.livescore.teamdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.dataproviders.DetailsDataProvider;
import ag.sportradar.android.livescore.teamdetails.panels.TeamInfoPanel;
import ag.sportradar.android.livescore.teamdetails.panels.TeamNotificationsPanel;
import ag.sportradar.android.livescore.teamdetails.panels.TeamSquadPanel;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamSquadBase;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsDataProvider implements DetailsDataProvider {
    /**
     * Always false in this provider.
     */
    public boolean displayTeamCity() {
        return false;
    }

    @Override
    public List<PanelBuilder> getPanels(SRObject obj) {
        List<PanelBuilder> panels = new ArrayList<>();


        if (obj != null && obj instanceof SRTeamBase) {
            // Captured as final so the notifications builder can read it later, when the fragment
            // is built.
            final SRTeamBase team = (SRTeamBase) obj;

            // Team Info
            panels.add(new PanelBuilder() {
                @Override
                public Fragment buildPanel() {
                    return new TeamInfoPanel();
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
            });

            // Both conditions must hold. A table tennis team that is a squad base therefore gets
            // only the info and notifications tabs.
            if (team instanceof SRTeamSquadBase && team.getSportId() != SRConstSports.SPORT_TABLE_TENNIS) {
                // Squad
                panels.add(new PanelBuilder() {
                    @Override
                    public Fragment buildPanel() {
                        return new TeamSquadPanel();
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
                });
            }

            // Team Notifications
            panels.add(new PanelBuilder() {
                @Override
                public Fragment buildPanel() {
                    // A new fragment is built on each call, carrying the team's uid under the
                    // sr_args_team_id key.
                    TeamNotificationsPanel fragment = new TeamNotificationsPanel();
                    Bundle args = new Bundle();
                    args.putInt("sr_args_team_id", team.getTeamUid());
                    fragment.setArguments(args);

                    return fragment;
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
                    // TeamDetailsActivity finds this panel's position through this type.
                    return SpecificPanelType.NOTIFICATION;
                }
            });
        }
        return panels;
    }
}
