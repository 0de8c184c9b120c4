/*
 * Abstract base for match list screens, built from a live-filter toggle, a search field and a
 * RecyclerView driven by MatchListAdapter. Search text and the live toggle feed the adapter's
 * filter. The adapter calls back through adapterFinishedDisplayingData to switch between the list
 * and the empty view. Match and odds clicks are forwarded to the hosting activity, which onAttach
 * requires to implement MatchListFragmentDelegate. While the fragment is resumed, a handler
 * refreshes the visible rows once per second. Utils holds the group comparators, a date truncation
 * helper and the row view type choice.
 */
package ag.sportradar.android.livescore.matchlist.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.matchlist.MatchListItemDecoration;
import ag.sportradar.android.livescore.matchlist.adapters.MatchListAdapter;
import ag.sportradar.android.livescore.matchlist.fragments.containers.MainContentFragment;
import ag.sportradar.android.livescore.matchlist.items.DataItemGroup;
import ag.sportradar.android.livescore.matchlist.items.ListItemBase;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.android.livescore.views.SRSearchView;
import ag.sportradar.android.livescore.views.recyclerview.RecyclerViewHelper;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRMatchOddOutcome;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public abstract class MatchListFragment extends BaseFragment implements MatchListAdapter.MatchListListener, View.OnClickListener, SearchView.OnQueryTextListener, MatchListAdapter.FilterAdapterDelegate, MainContentFragment {

    /**
     * Boolean argument key; only when it is true is the live toggle shown and used as a filter.
     */
    public final static String EXTRA_FILTER_DISPLAY_LIVE = "extra_filter_live";

    /**
     * Static formatters for the weekday name and full date, both in the locale from Configuration.
     */
    protected final static SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat("EEEE", Configuration.getInstance().getLocale());
    protected final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd. MMMM yyyy", Configuration.getInstance().getLocale());

    protected LinearLayoutManager layoutManager;
    protected MatchListAdapter recyclerViewAdapter;

    private RecyclerView recyclerView;
    private SREmptyView emptyView;
    private ToggleButton liveFilter;
    private ImageView searchCloseButton;
    private SRSearchView searchTextView;
    protected LinearLayout searchViewPlaceholder;

    /**
     * Read in onCreate and used in inflateView, so it must be set before the view is inflated.
     */
    private boolean hasLive;
    /**
     * Last query reported by the adapter; populateEmptyView uses it to choose the "no search
     * results" text.
     */
    private String searchConstraint = "";

    // delegates
    private MatchListFragmentDelegate delegate;

    private Handler handler = new Handler();

    /**
     * Reposts itself every 1000 ms, so one post starts an endless one-second loop until its
     * callbacks are removed. Each tick redraws the visible rows only once the views and adapter
     * exist.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && recyclerViewAdapter != null && layoutManager != null) {
                RecyclerViewHelper.updateVisibleItems(recyclerView);
            }
            handler.postDelayed(MatchListFragment.this.updateTimeRunnable, 1000);
        }
    };

    // region Lifecycle
    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        inflater.inflate(R.layout.fragment_matches, container, true);

        liveFilter = (ToggleButton) container.findViewById(R.id.btnLiveFilter);

        // Without live support the toggle is hidden and gets no listener, and the adapter's live
        // filter is forced off further down.
        if (hasLive)
            liveFilter.setOnClickListener(this);
        else
            liveFilter.setVisibility(View.GONE);

        searchTextView = (SRSearchView) container.findViewById(R.id.search);
        searchTextView.setIconifiedByDefault(false);

        searchTextView.setQueryHint(getResources().getString(R.string.matchlist_search_search));
        searchTextView.setOnQueryTextListener(this);

        // Platform SearchView child views are looked up by resource name; getIdentifier returns 0
        // when a name is unknown, which the > 0 checks guard against.
        int searchTextId = searchTextView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int searchIconId = searchTextView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        int closeButtonId = searchTextView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        searchViewPlaceholder = (LinearLayout) searchTextView.getParent();

        // Set the color filter (tinting) on the close button icon
        if (closeButtonId > 0) {
            // Close clicks are routed to onClick, which clears the query and focus.
            searchCloseButton = (ImageView) searchTextView.findViewById(closeButtonId);
            searchCloseButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_secondary));
            searchCloseButton.setOnClickListener(this);
        }

        if (searchTextId > 0) {
            TextView searchTextView = (TextView) this.searchTextView.findViewById(searchTextId);
            if (searchTextView != null) {
                // setup text colors
                searchTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_text_secondary));
                searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.match_status_bg));
                // setup font
                FontManager.setFont(searchTextView, FontManager.Font.RegularFont);
            }
        }

        if (searchIconId > 0) {
            ImageView searchButton = (ImageView) searchTextView.findViewById(searchIconId);
            if (searchButton != null) {
                searchButton.setColorFilter(getResources().getColor(R.color.match_status_bg));
            }
        }

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerViewAdapter = new MatchListAdapter(this, this);
        recyclerViewAdapter.setLiveFilter(hasLive ? liveFilter.isChecked() : false);
        // Applies the current query at creation so the adapter starts from the same filter state
        // as the search field.
        recyclerViewAdapter.getFilter().filter(searchTextView.getQuery());

        recyclerView = (RecyclerView) container.findViewById(R.id.lvMatches);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new MatchListItemDecoration(getContext()));
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turns off change animations, so rows updated in place are rebound without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Row holders that extend ListItemBase are set up when their view is attached and cleaned
        // up when it is detached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
                if (viewHolder instanceof ListItemBase) {
                    ((ListItemBase) viewHolder).setup();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
                if (viewHolder instanceof ListItemBase) {
                    ((ListItemBase) viewHolder).cleanup();
                }
            }
        });

        emptyView = (SREmptyView) container.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        // The empty view stays hidden until adapterFinishedDisplayingData reports a filtered
        // result with no matches.
        emptyView.setNoDataMode();

        // Removing before posting keeps a single tick loop running when the view is inflated
        // again.
        handler.removeCallbacks(updateTimeRunnable);
        handler.postDelayed(updateTimeRunnable, 1000);
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        emptyView.setFunfactTitle(getResources().getString(R.string.emptyscreen_quote_title));

        String text = getResources().getString(R.string.emptyscreen_nomatches_description);
        // Later checks override earlier ones, so the search text wins over the live text. For
        // example, live on with query "abc" shows the no-search-results text.
        if (liveFilter.isChecked())
            text = getResources().getString(R.string.emptyscreen_nolivematches_description);
        if (searchConstraint != null && !searchConstraint.isEmpty())
            text = getResources().getString(R.string.emptyscreen_nosearchresults_description);
        emptyView.setText(text);

        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ico_empty_nonetwork);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.app_text_secondary), PorterDuff.Mode.SRC_IN);
        emptyView.setIcon(icon);
    }

    @Override
    protected void cleanup() {
        // Drops the activity reference and stops the one-second tick.
        delegate = null;
        handler.removeCallbacks(updateTimeRunnable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check delegate implementation
        if (!(getActivity() instanceof MatchListFragmentDelegate)) {
            throw new ClassCastException("The parent activity of the MatchListFragment must implement the MatchListFragmentDelegate interface!");
        } else {
            delegate = (MatchListFragmentDelegate) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as false so that missing arguments leave the live toggle hidden.
        hasLive = false;
        if (getArguments() != null) {
            hasLive = getArguments().getBoolean(EXTRA_FILTER_DISPLAY_LIVE, false);
        } else {
            Log.e("SRLiveScore", "The fragment MatchListFragment was initialized without argument. Defaults were set!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the fragment is paused; onResume starts them again.
        handler.removeCallbacks(updateTimeRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first avoids stacking a second loop on top of one posted by inflateView.
        handler.removeCallbacks(updateTimeRunnable);
        handler.postDelayed(updateTimeRunnable, 1000);
    }
    // endregion Lifecycle

    // region Interaction
    @Override
    public void onClick(View view) {
        if (searchCloseButton == view) {
            // Clears the query text; the change reaches onQueryTextChange, which refilters the
            // adapter.
            searchTextView.setQuery(null, true);
            searchTextView.clearFocus();
        } else if (liveFilter == view) {
            // Applies the toggle's new checked state, then drops search focus.
            recyclerViewAdapter.setLiveFilter(liveFilter.isChecked());
            searchTextView.clearFocus();
        }
    }

    @Override
    public void matchClicked(SRMatchBase match) {
        delegate.matchClicked(match);
    }

    @Override
    public void matchOddsClicked(SRMatchBase match, SRMatchOdd odd, SRMatchOddOutcome outcome) {
        delegate.matchOddsClicked(match, odd, outcome);
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 puts the item at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
    // endregion


    // region Searching
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus; filtering already happens as the text changes.
        searchTextView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change of the search text refilters the adapter.
        recyclerViewAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void adapterFinishedDisplayingData(int matches, boolean filter, String query) {
        searchConstraint = query;
        // The empty view replaces the list only when a filter is active and no match remains. With
        // no filter, zero matches still leave the list visible, and subclasses report emptiness
        // through the panel state instead.
        if (matches < 1 && filter) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else if (!(recyclerView == null || emptyView == null)) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
    // endregion Searching

    public interface MatchListFragmentDelegate {
        void matchClicked(SRMatchBase match);

        void matchOddsClicked(SRMatchBase match, SRMatchOdd matchOdd, SRMatchOddOutcome outcome);
    }

    public static class Utils {

        public final static Comparator<DataItemGroup> GROUP_ALPHABETICAL_COMPARATOR = new Comparator<DataItemGroup>() {
            // Sorts tournament groups by subtitle (country or category) and then by title,
            // comparing with the default locale's collation.
            Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public int compare(DataItemGroup lhs, DataItemGroup rhs) {
                // PRIMARY strength ignores case and accents. For example, "austria" and "Austria"
                // compare equal, so the title decides.
                collator.setStrength(Collator.PRIMARY);
                int result = collator.compare(lhs.subtitle, rhs.subtitle);
                if (result == 0) {
                    result = collator.compare(lhs.title, rhs.title);
                }
                return result;
            }
        };

        /**
         * Ascending by each group's date; earlier groups come first.
         */
        public final static Comparator<DataItemGroup> GROUP_DATE_COMPARATOR = new Comparator<DataItemGroup>() {
            @Override
            public int compare(DataItemGroup lhs, DataItemGroup rhs) {
                //ascending order
                return lhs.date.compareTo(rhs.date);
            }
        };

        /**
         * Truncates a date to midnight of the same day in the default time zone. For example,
         * 14:35:10.500 becomes 00:00:00.000.
         */
        public static Date removeTimeFromData(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime();
        }

        /**
         * Picks the row view type from the sport. Null match or sport gives 2, cricket gives 4,
         * the volleyball, tennis and badminton family gives 3, and any other sport gives 2.
         */
        public static int getMatchViewType(final SRMatchBase m) {
            if (m == null || m.getSportId() == null)
                return 2;

            switch (m.getSportId()) {
                case SPORT_CRICKET:
                    return 4;
                case SPORT_VOLLEYBALL:
                case SPORT_BEACH_VOLLEY:
                case SPORT_TENNIS:
                case SPORT_TABLE_TENNIS:
                case SPORT_BADMINTON:
                    return 3;
            }
            return 2;
        }
    }
}
