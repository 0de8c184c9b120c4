/*
 * Team details screen. onCreate reads the team id from the intent, logs analytics, sets up the
 * header, toolbar and optional ad banner, then fetches the team asynchronously. When the team
 * arrives, loadData builds the tab panels from the data provider, gives the tabs tinted icons and
 * starts loading extra team properties with this activity as callback; each successful load
 * refreshes the header. onPause and onResume cancel and restart that load. The activity also
 * serves the squad panel as its delegate, supplying the team and opening player details when a
 * player is clicked.
 */
package ag.sportradar.android.livescore.teamdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.ads.AdLayout;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.playerdetails.PlayerDetailsActivity;
import ag.sportradar.android.livescore.teamdetails.adapters.TeamDetailsAdapter;
import ag.sportradar.android.livescore.teamdetails.panels.TeamSquadPanel;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeam;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTeamTennis;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;
import ag.sportradar.sdk.propertychange.SRTeamProperties;
import ag.sportradar.sdk.responses.SRObjectResponse;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDetailsActivity extends SDKActivity implements ag.sportradar.sdk.Callback<Enum[]>, TeamSquadPanel.SquadPanelDelegate {

    private TeamHeader teamHeader;

    private ViewPager viewPager;
    private SRTeamBase team;
    private AdLayout adLayout;

    /**
     * Set from the intent; when true, loadData moves to the notification tab if the panel list has
     * one.
     */
    private boolean defaultNotificationPanel = false;

    /**
     * Builds a new group on each call. Tennis teams load every tennis property, and other teams
     * load only tournaments and squad, so the result depends on the team's runtime type.
     */
    private SRLoadableGroup getPropertiesToLoad() {
        return team instanceof SRTeamTennis ?
                new SRLoadableGroup<>(SRTeamProperties.TennisLoadable.values()) :
                new SRLoadableGroup<>(SRTeamProperties.TeamLoadable.Tournaments, SRTeamProperties.TeamLoadable.Squad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_details);

        if (Crashlytics.getInstance() != null) {
            Crashlytics.setString("current_screen", "team_details");
        }

        // Defaults to -1 when the extra is absent, and that value still goes to analytics and
        // getById.
        final int teamId = getIntent().getIntExtra("sr_args_team_id", -1);

        Map<String, String> args = new HashMap<>();
        args.put("Team ID", "" + teamId);

        livescore.trackAnalyticsData(this, "Team Details Shown", args);

        initUI();
        // Read before the fetch is enqueued, so it is set by the time loadData runs from the
        // callback.
        defaultNotificationPanel = getIntent().getBooleanExtra("sr_args_notifications_open", defaultNotificationPanel);

        SRTeam.getById(teamId).enqueue(new ag.sportradar.sdk.Callback<SRObjectResponse<SRTeamBase>>() {
            @Override
            public void onSuccess(SRObjectResponse<SRTeamBase> response) {
                // The response can arrive after the activity is torn down; loadData attaches
                // fragments, so it is skipped then.
                if (!getSupportFragmentManager().isDestroyed()) {
                    team = response.getObject();
                    loadData();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Without the team there is nothing to show, so the screen closes.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts again the load that onPause cancelled; before the team arrives, loadData starts it.
        if (team != null)
            team.loadProperties(this, getPropertiesToLoad());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (team != null)
            team.cancelLoading(this, getPropertiesToLoad());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adLayout stays null unless initUI found a configured ad unit id.
        if (adLayout != null) {
            adLayout.cleanup();
        }
    }

    private void initUI() {
        teamHeader = ((TeamHeader) findViewById(R.id.team_header));
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        Toolbar toolbar = teamHeader.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // The banner is set up only for a non-null, non-empty id.
        String publisherAdUnitID = SRLivescoreSettings.getInstance().getDoubleClickPubBannerTeamDetails();
        if (publisherAdUnitID != null && !publisherAdUnitID.isEmpty()) {
            adLayout = (AdLayout) findViewById(R.id.ad_view);
            adLayout.setDoubleClickId(publisherAdUnitID);
        }
    }

    /**
     * The team can still be null here when the fetch callback delivers no object; in that case
     * nothing is shown or loaded.
     */
    private void loadData() {
        if (team != null) {
            teamHeader.updateUI(team);
            List<PanelBuilder> panels = livescore.getTeamDetailsDataProvider().getPanels(team);
            TeamDetailsAdapter adapter = new TeamDetailsAdapter(getSupportFragmentManager(), panels);
            viewPager.setAdapter(adapter);
            // The default panel is selected first. A requested notification tab then overrides it.
            viewPager.setCurrentItem(adapter.getDefaultPanelPosition());

            if (defaultNotificationPanel) {
                int position = adapter.getPanelTypePosition(PanelBuilder.SpecificPanelType.NOTIFICATION);
                // A position of -1 means the provider gave no notification panel.
                if (position > -1) {
                    viewPager.setCurrentItem(position, true);
                }
            }

            TabLayout tabLayout = teamHeader.getTabLayout();
            tabLayout.setupWithViewPager(viewPager);

            // Tab i takes the icon of panels.get(i), so tabs and panels must be indexed alike.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                ImageView imageView = new ImageView(this);

                Drawable drawable = ContextCompat.getDrawable(this, panels.get(i).getPanelIcon());
                TypedValue typedValue = new TypedValue();

                // The icon is tinted with the theme accent only when the attribute resolves;
                // otherwise it keeps its own colors.
                if (getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
                    drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);
                }

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageView.setImageDrawable(drawable);

                tabLayout.getTabAt(i).setCustomView(imageView);
            }

            // Started only after the header and tabs exist, so onSuccess has a header to refresh.
            team.loadProperties(this, getPropertiesToLoad());
        }
    }

    /**
     * Load errors are ignored, and the header keeps whatever it last showed.
     */
    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onSuccess(Enum[] enums) {
        // Refreshes the header with the newly loaded properties.
        if (teamHeader != null) {
            teamHeader.updateUI(team);
        }
    }

    @Override
    public SRTeamBase getTeam() {
        return team;
    }

    @Override
    public OnPlayerClickListener getOnPlayerClickListener() {
        // Returns a new listener on each call. It ignores the team argument and passes the player
        // under the same key that PlayerInfoPanel reads from its arguments.
        return new OnPlayerClickListener() {
            @Override
            public void onPlayerClick(SRTeamBase team, SRPlayer player) {
                Intent intent = new Intent(TeamDetailsActivity.this, PlayerDetailsActivity.class);
                intent.putExtra("sr_args_player", player);
                startActivity(intent);
            }
        };
    }
}
