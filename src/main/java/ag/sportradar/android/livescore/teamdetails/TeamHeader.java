package ag.sportradar.android.livescore.teamdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseHeaderLayout;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.models.SRTeamBase;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Header of the team screen: the crest, the team's name and country, and the tabs.
 */
public class TeamHeader extends BaseHeaderLayout {

    private View headerContent;
    private Toolbar toolbar;
    private TabLayout tabLayout;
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
        inflate(getContext(), R.layout.header_layout_team, this);
        headerContent = findViewById(R.id.headerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        crestView = (CrestView) findViewById(R.id.team_crest);
        nameText = (TextView) findViewById(R.id.team_name);
        countryText = (TextView) findViewById(R.id.team_country);
    }

    public void updateUI(SRTeamBase team) {
        if (team == null) {
            return;
        }
        nameText.setText(TeamUtils.getTeamDisplayName(team, getResources()));
        countryText.setText(team.getCountry() != null ? team.getCountry().getCountryName() : "");
        countryText.setVisibility(team.getCountry() != null ? VISIBLE : GONE);
        crestView.loadLargeLightCrest(team);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getHeaderMinimumHeight() {
        return 100;
    }

    @Override
    protected void onHeaderOffsetChanged(int offset, float progress) {
        toolbar.setY(offset);
        headerContent.setAlpha(progress);
    }

    @Override
    public void cleanup() {
    }
}
