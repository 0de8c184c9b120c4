/*
 * A container fragment that shows a tournament's matches in a pager. It resolves the tournament
 * from its arguments against the app's tournament structure, creates a
 * TournamentMatchListPagerAdapter and starts a TournamentMatchListDataFetcher with itself as
 * listener. When tournamentMatchListDataLoaded delivers groups and matches, they go into the
 * adapter and the pager. The container also acts as the data provider for the child
 * TournamentMatchListFragment pages: those pages read their matches here by position, and their
 * grouping changes trigger a new fetch.
 */
package ag.sportradar.android.livescore.matchlist.fragments.containers;

import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.matchlist.TournamentMatchListDataFetcher;
import ag.sportradar.android.livescore.matchlist.adapters.TournamentMatchListPagerAdapter;
import ag.sportradar.android.livescore.matchlist.fragments.TournamentMatchListFragment;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TournamentMatchesContainerFragment extends MatchesContainerFragment
        implements TournamentMatchListDataFetcher.TournamentMatchListDataHolderListener, TournamentMatchListFragment.TournamentMatchListFragmentDataProvider {

    /**
     * Set to false by newInstance when the tournament is not its own unique tournament, so
     * onCreate looks it up by the plain tournament id.
     */
    private static final String ARG_IS_UNIQUE_TOURNAMENT = "sr_args_is_unique_tournament";
    private TournamentMatchListPagerAdapter adapter;

    private SRTournamentBase uniqueTournament;
    private TournamentMatchListFragment.GroupBy groupBy = TournamentMatchListFragment.GroupBy.ROUND;
    private boolean hasTournamentStructure = false;

    private TournamentMatchListDataFetcher dataFetcher = null;

    @Override
    protected void initAdapter() {
        // The adapter is created only once, but every call starts a new fetch.
        if (adapter == null) {
            // Without a resolved tournament the container shows its empty state and fetches
            // nothing.
            if (uniqueTournament == null) {
                setEmpty();
                return;
            }
            adapter = new TournamentMatchListPagerAdapter(getChildFragmentManager(),
                    getContext(), uniqueTournament.getSportId(), this);
        }
        fetchData();
    }

    @Override
    protected void cleanup() {
        if (adapter != null) {
            adapter.cleanup();
            adapter = null;
        }
        if (dataFetcher != null) {
            dataFetcher.cleanup();
            dataFetcher = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks an id that is missing from the arguments.
        int tid = getArguments().getInt("sr_args_tournamentid", -1);
        int utid = getArguments().getInt("sr_args_unique_tournamentid", -1);
        // Defaults to true when the flag is missing, so a lookup by the unique id is tried.
        final boolean isUniqueTournament = getArguments().getBoolean(ARG_IS_UNIQUE_TOURNAMENT, true);

        Map<String, String> analyticsArgs = new HashMap<>();
        // The unique id is tracked as given, including -1 when it is missing.
        analyticsArgs.put("Tournament ID", "" + utid);

        hasTournamentStructure = livescore.getAppDataProvider().getTournamentStructure() != null;
        if (hasTournamentStructure) {
            // A non-unique tournament is looked up by its plain id, a unique one by its unique id;
            // if neither applies, uniqueTournament stays null and initAdapter shows the empty
            // state.
            if (!isUniqueTournament) {
                uniqueTournament = livescore.getAppDataProvider().getTournamentStructure().getTournamentById(tid);
            } else if (utid != -1) {
                uniqueTournament = livescore.getAppDataProvider().getTournamentStructure().getUniqueTournamentById(utid);
            }
            if (uniqueTournament != null) {
                analyticsArgs.put("Sport ID", "" + uniqueTournament.getSportId());
            }
        }
        livescore.trackAnalyticsData(getActivity(), "Tournament Match List Shown", analyticsArgs);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without any tournament structure there is nothing to load, so the empty view is shown
        // right away.
        if (!hasTournamentStructure) {
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (uniqueTournament != null) {
            // The trimmed tournament name becomes the title and the category name is passed as the
            // second value.
            delegate.updateTitle(getTournamentTitle(uniqueTournament), uniqueTournament.getCategory().getName());
        }
    }

    private String getTournamentTitle(final SRTournamentBase uniqueTournament) {
        String tournamentName;
        if (uniqueTournament == null) {
            tournamentName = "";
        } else {
            // When isHideCountry is set the full name is used; otherwise the name is cut at its
            // first comma, e.g. "Cup A, Round 2" becomes "Cup A".
            if (SRLivescoreSettings.getInstance().isHideCountry()) {
                tournamentName = uniqueTournament.getName();
            } else {
                tournamentName = uniqueTournament.getName();
                if (tournamentName.contains(",")) {
                    tournamentName = tournamentName.substring(0, tournamentName.indexOf(","));
                }
            }
        }
        return tournamentName;
    }

    private void fetchData() {
        // The previous fetcher is cleaned up and dropped first, so at most one fetcher is held at
        // a time.
        if (dataFetcher != null) {
            dataFetcher.cleanup();
            dataFetcher = null;
        }

        if (uniqueTournament != null) {
            // This fragment is passed as the listener, so the result arrives through
            // tournamentMatchListDataLoaded.
            dataFetcher =
                    new TournamentMatchListDataFetcher(uniqueTournament,
                            ((SRLivescore) getContext().getApplicationContext()).getAppDataProvider().getTournamentStructure(), this);
        }
    }

    public static TournamentMatchesContainerFragment newInstance(final SRTournamentBase tournamentBase) {
        Bundle extra = new Bundle();
        extra.putInt("sr_args_tournamentid", tournamentBase.getTournamentId());
        boolean isUniqueTournament = false;
        if (tournamentBase instanceof SRTournament) {
            final int uniqueTournamentId = ((SRTournament) tournamentBase).getUniqeTournamentId();
            extra.putInt("sr_args_unique_tournamentid", uniqueTournamentId);

            // A tournament counts as unique when its unique id equals its own id, e.g. id 5 with
            // unique id 5 gives true, id 12 with unique id 5 gives false; a plain SRTournamentBase
            // always gives false.
            isUniqueTournament = uniqueTournamentId == tournamentBase.getTournamentId();
        }
        extra.putBoolean(ARG_IS_UNIQUE_TOURNAMENT, isUniqueTournament);
        final TournamentMatchesContainerFragment fragment = new TournamentMatchesContainerFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void tournamentMatchListDataLoaded(final SRTournamentBase uniqueTournament, final List<SRObject> groups, final Map<SRObject, List<SRMatchBase>> matches) {
        // The empty view is shown only when both the groups and the matches are null or empty.
        if ((matches == null || matches.size() == 0) && (groups == null || groups.size() == 0)) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            // The adapter was created in initAdapter before that path started any fetch; the
            // current groupBy is applied with the data.
            adapter.setData(groups, matches, groupBy);
            setupAdapter(adapter);
        }
    }

    @Override
    public List<SRMatchBase> getDataForFragmentWithID(final int id) {
        // The child's id is used as a page position in the adapter.
        return adapter.getDataForPosition(id);
    }

    @NonNull
    @Override
    public SRTournamentBase getUniqueTournament() {
        return uniqueTournament;
    }

    @Override
    public void onGroupChanged(final TournamentMatchListFragment.GroupBy groupBy) {
        // Stored before refetching, so the next load passes the new grouping to the adapter.
        this.groupBy = groupBy;
        fetchData();
    }
}
