package ag.sportradar.android.livescore.tournamentdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.tournamentdetails.fragments.LivetableFragment;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.models.SRTournamentStructure;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * League tables of a tournament, started with the unique tournament id
 * ("sr_args_unique_tournamentid"): one LivetableFragment page per season tournament of it that
 * has a table (for example one per group), each given its tournament and sport id.
 */
public class LivetableActivity extends SDKActivity implements LivetableFragment.LivetableFragmentDelegate {

    private final List<SRTournament> tournaments = new ArrayList<>();
    private SRTournamentBase uniqueTournament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);

        int uniqueTournamentId = getIntent().getIntExtra(Consts.ARG_UNIQUE_TOURNAMENT_ID, -1);
        findTournaments(uniqueTournamentId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(uniqueTournament != null ? uniqueTournament.getName() : "");
        toolbar.setSubtitle(getResources().getString(R.string.options_menu_livetable));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        findViewById(R.id.loadingView).setVisibility(View.GONE);
        viewPager.setAdapter(new TablesAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(tournaments.size() > 1 ? View.VISIBLE : View.GONE);

        Map<String, String> analyticsArgs = new HashMap<>();
        analyticsArgs.put(Consts.MIXPANEL_ARG_UNIQUE_TOURNAMENT_ID, "" + uniqueTournamentId);
        livescore.trackAnalyticsData(this, Consts.MIXPANEL_EVENT_TORNAMENT_LIVETABLE_SHOWN, analyticsArgs);
    }

    /**
     * The season tournaments of the unique tournament with a table; the tournament itself when it
     * has none of them.
     */
    private void findTournaments(int uniqueTournamentId) {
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
                if (tournament.hasLiveTable()) {
                    tournaments.add(tournament);
                }
            }
        }
        if (tournaments.isEmpty() && uniqueTournament instanceof SRTournament) {
            tournaments.add((SRTournament) uniqueTournament);
        }
    }

    @Override
    public SRTournament getTournament(int tournamentID) {
        for (SRTournament tournament : tournaments) {
            if (tournament.getTournamentId() == tournamentID) {
                return tournament;
            }
        }
        return null;
    }

    private class TablesAdapter extends FragmentStatePagerAdapter {

        TablesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            if (position < tournaments.size()) {
                args.putInt(Consts.ARG_TOURNAMENT_ID, tournaments.get(position).getTournamentId());
                args.putInt(Consts.ARG_SPORT_ID, tournaments.get(position).getSportId());
            } else {
                // no tournament: the page shows its empty view
                args.putInt(Consts.ARG_TOURNAMENT_ID, -1);
                args.putInt(Consts.ARG_SPORT_ID, uniqueTournament != null ? uniqueTournament.getSportId() : -1);
            }
            LivetableFragment fragment = new LivetableFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return Math.max(1, tournaments.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < tournaments.size() ? tournaments.get(position).getName() : "";
        }
    }
}
