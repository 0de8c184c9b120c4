package ag.sportradar.android.livescore.tournamentdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tournament screens with pages per season tournament (league tables, top lists),
 * started with the unique tournament id ("sr_args_unique_tournamentid"). It finds the unique
 * tournament and those of its season tournaments the screen takes, sets up the toolbar with the
 * tournament's name and the screen's subtitle, and shows the pages, with tabs when there are
 * several.
 */
public abstract class TournamentPagesActivity extends SDKActivity {

    protected final List<SRTournament> tournaments = new ArrayList<>();
    protected SRTournamentBase uniqueTournament;
    private int uniqueTournamentId;

    /**
     * Whether the screen takes the season tournament, for its pages to come from.
     */
    protected abstract boolean hasPages(SRTournament tournament);

    /**
     * Shows the screen's layout, finds the tournaments and sets up the toolbar; for the
     * subclass's onCreate.
     */
    protected void setUpScreen(int subtitleRes) {
        setContentView(R.layout.activity_tournament_details);

        uniqueTournamentId = getIntent().getIntExtra(Consts.ARG_UNIQUE_TOURNAMENT_ID, -1);
        findTournaments();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(uniqueTournament != null ? uniqueTournament.getName() : "");
        toolbar.setSubtitle(getResources().getString(subtitleRes));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The season tournaments of the unique tournament the screen takes; the tournament itself when
     * it takes none of them.
     */
    private void findTournaments() {
        SRTournamentStructure structure = livescore.getAppDataProvider().getTournamentStructure();
        if (structure == null) {
            return;
        }
        uniqueTournament = structure.getUniqueTournamentById(uniqueTournamentId);
        if (uniqueTournament == null) {
            uniqueTournament = structure.getTournamentById(uniqueTournamentId);
        }
        if (uniqueTournament == null) {
            return;
        }
        List<SRTournament> seasonTournaments = structure.listTournaments(uniqueTournament.getCategory(), uniqueTournament, false);
        if (seasonTournaments != null) {
            for (SRTournament tournament : seasonTournaments) {
                if (hasPages(tournament)) {
                    tournaments.add(tournament);
                }
            }
        }
        if (tournaments.isEmpty() && uniqueTournament instanceof SRTournament) {
            tournaments.add((SRTournament) uniqueTournament);
        }
    }

    /**
     * Hides the loading view and shows the pages; the tabs only when there is more than one.
     */
    protected void showPager(PagerAdapter adapter) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        findViewById(R.id.loadingView).setVisibility(View.GONE);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports the screen to Mixpanel with the unique tournament id.
     */
    protected void trackShown(String eventName) {
        Map<String, String> analyticsArgs = new HashMap<>();
        analyticsArgs.put(Consts.MIXPANEL_ARG_UNIQUE_TOURNAMENT_ID, "" + uniqueTournamentId);
        livescore.trackAnalyticsData(this, eventName, analyticsArgs);
    }
}
