/*
 * Fills the team screen header from an SRTeamBase. initUI inflates header_layout_team and looks up
 * the crest, name and country views. updateUI then writes the team into those views, so it needs
 * initUI to have run first.
 */
package ag.sportradar.android.livescore.teamdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.TabbedHeaderLayout;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Header of the team screen: the crest, the team's name and country, and the tabs.
 */
public class TeamHeader extends TabbedHeaderLayout {

    private CrestView crestView;
    private TextView nameText;
    private TextView countryText;

    public TeamHeader(Context context) {
        super(context);
    }

    public TeamHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUI() {
        inflateHeader(R.layout.header_layout_team);
        crestView = (CrestView) findViewById(R.id.team_crest);
        nameText = (TextView) findViewById(R.id.team_name);
        countryText = (TextView) findViewById(R.id.team_country);
    }

    public void updateUI(SRTeamBase team) {
        // A null team leaves the header showing what it had before.
        if (team == null) {
            return;
        }
        nameText.setText(TeamUtils.getTeamDisplayName(team, getResources()));
        // Without a country the text is cleared and the view set to GONE, so it takes no space.
        countryText.setText(team.getCountry() != null ? team.getCountry().getCountryName() : "");
        countryText.setVisibility(team.getCountry() != null ? VISIBLE : GONE);
        crestView.loadLargeLightCrest(team);
    }

    @Override
    public void cleanup() {
    }
}
