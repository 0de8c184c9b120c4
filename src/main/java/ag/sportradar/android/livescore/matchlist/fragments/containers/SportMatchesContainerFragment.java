/*
 * Shows one sport's matches as 2 * DAYS + 1 day pages, where page position p stands for p - DAYS
 * days from today and dayOf turns that offset into local midnight. initAdapter runs once the view
 * exists; it builds the pager adapter and registers a page listener that keeps the toolbar title
 * in step with the shown day. onStart also refreshes the title, and cleanup removes the listener
 * and drops the adapter when the view goes. Only the page for today sets the live filter for its
 * DayMatchListFragment.
 */
package ag.sportradar.android.livescore.matchlist.fragments.containers;

import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.matchlist.fragments.DayMatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.MatchListFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The matches of one sport in day pages, from Consts.SR_LIVESCORE_PREFERENCES_MATCH_DAYS days
 * before today to as many days after it, opening on today. Only today's page offers the live
 * filter.
 */
public class SportMatchesContainerFragment extends MatchesContainerFragment {

    private static final String ARG_SPORT_ID = "sr_args_sportid";
    private static final String ARG_SPORT_NAME = "sr_args_sport_name";
    /**
     * Keys of the arguments bundle that newInstance writes and onCreate reads back.
     */
    private static final String ARG_SET_SUBTITLE = "sr_args_set_subtitle";
    private static final int DAYS = Consts.SR_LIVESCORE_PREFERENCES_MATCH_DAYS;

    private int sportId;
    private String sportName;
    private boolean setSubtitle;
    private DayPagerAdapter adapter;

    public static SportMatchesContainerFragment newInstance(int sportId, String sportName, boolean setSubtitle) {
        Bundle args = new Bundle();
        args.putInt(ARG_SPORT_ID, sportId);
        args.putString(ARG_SPORT_NAME, sportName);
        args.putBoolean(ARG_SET_SUBTITLE, setSubtitle);
        SportMatchesContainerFragment fragment = new SportMatchesContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sportId = getArguments().getInt(ARG_SPORT_ID, 0);
            sportName = getArguments().getString(ARG_SPORT_NAME, "");
            // When the argument is missing, a subtitle is shown by default.
            setSubtitle = getArguments().getBoolean(ARG_SET_SUBTITLE, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the pager exists, the title is computed for the middle page, DAYS, which is
        // today.
        updateTitle(viewPager != null ? viewPager.getCurrentItem() : DAYS);
    }

    @Override
    protected void initAdapter() {
        adapter = new DayPagerAdapter(getChildFragmentManager());
        // The title follows the selected page, because without an app title the subtitle shows
        // that page's day.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        setupAdapter(adapter);
    }

    @Override
    protected void cleanup() {
        if (viewPager != null) {
            // Clears the listener added in initAdapter, so it no longer fires for this pager once
            // the view is torn down.
            viewPager.clearOnPageChangeListeners();
        }
        adapter = null;
    }

    /**
     * The app's match list title (the sport name when the app gives none), with the sport name or
     * the day of the shown page below it when a subtitle is wanted.
     */
    private void updateTitle(int position) {
        if (delegate == null) {
            return;
        }
        // With an app title, the title is that app title and the subtitle is the sport name.
        // Without one, the title is the sport name and the subtitle is the shown day. At position
        // DAYS + 1, for example, the subtitle is tomorrow's weekday, day, month and year.
        String appTitle = livescore.getTitleMatchList();
        String subtitle = null;
        if (appTitle != null && !appTitle.isEmpty()) {
            if (setSubtitle) {
                subtitle = sportName;
            }
            delegate.updateTitle(appTitle, subtitle);
        } else {
            if (setSubtitle) {
                subtitle = new SimpleDateFormat("EEEE, dd. MMMM yyyy", Configuration.getInstance().getLocale())
                        .format(dayOf(position - DAYS).getTime());
            }
            delegate.updateTitle(sportName, subtitle);
        }
    }

    private static Calendar dayOf(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries over month and year boundaries; zeroing the time fields
        // then gives local midnight of that day.
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DayPagerAdapter extends FragmentStatePagerAdapter implements DefaultPageAdapter {

        DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // If DAYS were 3, position 0 would be 3 days ago, position 3 today and position 6 in 3
            // days, with 7 pages in all.
            int daysFromToday = position - DAYS;
            Bundle args = new Bundle();
            args.putInt(DayMatchListFragment.EXTRA_DAYS_FROM_TODAY, daysFromToday);
            args.putLong(DayMatchListFragment.EXTRA_TIME, dayOf(daysFromToday).getTimeInMillis());
            args.putInt(DayMatchListFragment.EXTRA_SPORT_ID, sportId);
            // Only today's page gets the live filter option.
            args.putBoolean(MatchListFragment.EXTRA_FILTER_DISPLAY_LIVE, daysFromToday == 0);
            DayMatchListFragment fragment = new DayMatchListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2 * DAYS + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int daysFromToday = position - DAYS;
            long day = dayOf(daysFromToday).getTimeInMillis();
            // Yesterday, today and tomorrow get a relative label at day resolution, measured from
            // today's midnight; other days show a short weekday and the day and month.
            if (Math.abs(daysFromToday) <= 1) {
                return DateUtils.getRelativeTimeSpanString(day, dayOf(0).getTimeInMillis(), DateUtils.DAY_IN_MILLIS);
            }
            return new SimpleDateFormat("EEE dd.MM.", Configuration.getInstance().getLocale()).format(day);
        }

        @Override
        public int getDefaultPosition() {
            // The pager opens on today's page, which sits in the middle.
            return DAYS;
        }
    }
}
