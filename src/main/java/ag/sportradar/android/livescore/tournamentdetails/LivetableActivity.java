package ag.sportradar.android.livescore.tournamentdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.tournamentdetails.fragments.LivetableFragment;
import ag.sportradar.sdk.models.SRTournament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * League tables of a tournament, started with the unique tournament id
 * ("sr_args_unique_tournamentid"): one LivetableFragment page per season tournament of it that
 * has a table (for example one per group), each given its tournament and sport id.
 */
public class LivetableActivity extends TournamentPagesActivity implements LivetableFragment.LivetableFragmentDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.string.options_menu_livetable);
        showPager(new TablesAdapter(getSupportFragmentManager()));
        trackShown(Consts.MIXPANEL_EVENT_TORNAMENT_LIVETABLE_SHOWN);
    }

    /**
     * The season tournaments with a table get a page.
     */
    @Override
    protected boolean hasPages(SRTournament tournament) {
        return tournament.hasLiveTable();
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
