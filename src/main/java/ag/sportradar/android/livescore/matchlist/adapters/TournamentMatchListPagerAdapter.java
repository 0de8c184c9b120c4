/*
 * Turns a tournament's groups and their matches into pager pages, kept as two parallel lists:
 * titles and pages share an index. setData fills both lists and refreshes the pager, so it must
 * run before any pages appear. getItem hands each page fragment only its position, and the
 * fragment later reads its matches back through getDataForPosition. getItemPosition answers
 * POSITION_NONE, so every refresh recreates the page fragments against the new lists. cleanup
 * empties both lists.
 */
package ag.sportradar.android.livescore.matchlist.adapters;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.matchlist.fragments.TournamentMatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.MatchesContainerFragment;
import ag.sportradar.sdk.helper.SRFixtureStructureGroup;
import ag.sportradar.sdk.models.SRCupRound;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pages of a tournament's matches: one page per round or cup round (GroupBy.ROUND), or one page
 * per calendar month (GroupBy.MONTH). Each page is a TournamentMatchListFragment that asks its
 * parent for the matches of its position, which it finds under "sr_args_tournamentid". The pager
 * opens on the first page with a match not yet ended.
 */
public class TournamentMatchListPagerAdapter extends FragmentStatePagerAdapter implements MatchesContainerFragment.DefaultPageAdapter {

    private static final Comparator<SRMatchBase> DATE_COMPARATOR = new Comparator<SRMatchBase>() {
        @Override
        public int compare(SRMatchBase lhs, SRMatchBase rhs) {
            // Sorts ascending, earliest match first; every match compared must have a non-null
            // date, since Date.compareTo cannot take null.
            return lhs.getMatchDate().compareTo(rhs.getMatchDate());
        }
    };

    private final Context context;
    private final int sportId;
    private final List<String> titles = new ArrayList<>();
    private final List<List<SRMatchBase>> pages = new ArrayList<>();
    private TournamentMatchListFragment.GroupBy groupBy = TournamentMatchListFragment.GroupBy.ROUND;

    public TournamentMatchListPagerAdapter(FragmentManager fm, Context context, int sportId,
                                           TournamentMatchListFragment.TournamentMatchListFragmentDataProvider dataProvider) {
        super(fm);
        // Only the application context is kept, and titleOf uses it just to read the round string
        // resource.
        this.context = context.getApplicationContext();
        this.sportId = sportId;
    }

    /**
     * Builds the pages from the groups (fixture rounds and cup rounds, in order) and the matches
     * of the fixture rounds.
     */
    public void setData(List<SRObject> groups, Map<SRObject, List<SRMatchBase>> matches, TournamentMatchListFragment.GroupBy groupBy) {
        // A null groupBy falls back to ROUND, and the stored value is later passed to every page
        // fragment.
        this.groupBy = groupBy != null ? groupBy : TournamentMatchListFragment.GroupBy.ROUND;
        titles.clear();
        pages.clear();

        List<SRObject> allGroups = groups != null ? groups : new ArrayList<SRObject>();
        // Counts the distinct tournaments among the fixture groups only, since cup rounds are
        // skipped; more than one switches round titles to carry the tournament name.
        Set<Integer> tournaments = new HashSet<>();
        for (SRObject group : allGroups) {
            if (group instanceof SRFixtureStructureGroup) {
                tournaments.add(((SRFixtureStructureGroup) group).getTournament().getTournamentId());
            }
        }

        if (this.groupBy == TournamentMatchListFragment.GroupBy.MONTH) {
            List<SRMatchBase> all = new ArrayList<>();
            for (SRObject group : allGroups) {
                all.addAll(matchesOf(group, matches));
            }
            // The months are keyed in first-seen order, so sorting first makes the pages
            // chronological and makes each month's recorded date its earliest match.
            Collections.sort(all, DATE_COMPARATOR);
            Map<String, List<SRMatchBase>> months = new LinkedHashMap<>();
            Map<String, Date> monthDates = new LinkedHashMap<>();
            Calendar calendar = Calendar.getInstance();
            for (SRMatchBase match : all) {
                calendar.setTime(match.getMatchDate());
                // The key only tells months apart and is never shown; Calendar.MONTH counts from
                // 0, and the year keeps the same month of different years apart.
                String key = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH);
                List<SRMatchBase> month = months.get(key);
                if (month == null) {
                    month = new ArrayList<>();
                    months.put(key, month);
                    // Only the first match of a month stores its date, and that date is later
                    // formatted as the page title.
                    monthDates.put(key, match.getMatchDate());
                }
                month.add(match);
            }
            // The title shows the full month name and year in the configured locale.
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Configuration.getInstance().getLocale());
            for (String key : months.keySet()) {
                titles.add(monthFormat.format(monthDates.get(key)));
                pages.add(months.get(key));
            }
        } else {
            for (SRObject group : allGroups) {
                // The list is copied before sorting, so the caller's list, or the cup round's own
                // list, is not reordered.
                List<SRMatchBase> groupMatches = new ArrayList<>(matchesOf(group, matches));
                // A round without matches gets no page, so page positions count only the rounds
                // that have matches.
                if (groupMatches.isEmpty()) {
                    continue;
                }
                Collections.sort(groupMatches, DATE_COMPARATOR);
                titles.add(titleOf(group, tournaments.size() > 1));
                pages.add(groupMatches);
            }
        }
        notifyDataSetChanged();
    }

    private static List<SRMatchBase> matchesOf(SRObject group, Map<SRObject, List<SRMatchBase>> matches) {
        // The map is checked first; a cup round missing from it falls back to its own matches, and
        // anything else gives an empty list.
        List<SRMatchBase> result = matches != null ? matches.get(group) : null;
        if (result == null && group instanceof SRCupRound) {
            result = ((SRCupRound) group).getMatches();
        }
        return result != null ? result : new ArrayList<SRMatchBase>();
    }

    private String titleOf(SRObject group, boolean withTournamentName) {
        if (group instanceof SRCupRound) {
            return ((SRCupRound) group).getName();
        }
        // Any group that is not a cup round must be an SRFixtureStructureGroup, or this cast
        // throws.
        SRFixtureStructureGroup fixtureGroup = (SRFixtureStructureGroup) group;
        // A positive round number gives the localized round string, and any other number gives the
        // tournament name. In a multi-tournament list, round 3 becomes "<tournament name> - <round
        // string for 3>". The prefix is added only for numbered rounds, so the name never appears
        // twice.
        String round = fixtureGroup.getRound() > 0
                ? context.getResources().getString(R.string.matchlist_round, fixtureGroup.getRound())
                : fixtureGroup.getTournament().getName();
        if (withTournamentName && fixtureGroup.getRound() > 0) {
            return fixtureGroup.getTournament().getName() + " - " + round;
        }
        return round;
    }

    /**
     * Matches of the page at the position, in date order; empty for an unknown position.
     */
    @NonNull
    public List<SRMatchBase> getDataForPosition(int position) {
        // A negative position or one past the last page gives a new empty list instead of
        // throwing.
        if (position < 0 || position >= pages.size()) {
            return new ArrayList<>();
        }
        // The stored list itself is returned, not a copy.
        return pages.get(position);
    }

    public void cleanup() {
        // Empties the lists without notifying the pager; getCount drops to 0 at the next refresh.
        titles.clear();
        pages.clear();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // TournamentMatchListFragment asks for its matches with the value of this key
        args.putInt("sr_args_tournamentid", position);
        args.putInt("sr_args_sportid", sportId);
        // The page fragment gets the same grouping mode that built the pages.
        args.putSerializable("sr_args_tournament_group_by", groupBy);
        TournamentMatchListFragment fragment = new TournamentMatchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // pages are rebuilt from scratch by setData
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < titles.size() ? titles.get(position) : "";
    }

    @Override
    public int getDefaultPosition() {
        // Picks the first page that holds any match not yet ended. With pages [ended, ended] and
        // [ended, live], it returns 1. When every match has ended it returns the last page, and
        // with no pages it returns -1, which setupAdapter ignores because it is out of range.
        for (int i = 0; i < pages.size(); i++) {
            for (SRMatchBase match : pages.get(i)) {
                if (!match.isEndedMatch()) {
                    return i;
                }
            }
        }
        return pages.size() - 1;
    }
}
