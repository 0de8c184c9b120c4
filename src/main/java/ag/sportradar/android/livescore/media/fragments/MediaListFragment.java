/*
 * Shows news or video items that the subclass loads, in a list whose rows open their link when
 * tapped. inflateView creates the adapter, and requestData then starts a load through loadItems.
 * Results may come back on any thread, so they are posted to the main thread and applied only if
 * their generation number is still the latest and the adapter exists. cleanup makes every pending
 * answer stale and drops posted work. loadFailed, set by the error path, decides which text
 * populateEmptyView shows.
 */
package ag.sportradar.android.livescore.media.fragments;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.adapters.GenericItemDecoration;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.data.rss.RssDataItem;
import ag.sportradar.android.livescore.media.items.MediaListItem;
import ag.sportradar.android.livescore.media.items.MediaListItemFactory;
import ag.sportradar.android.livescore.views.SREmptyView;
import ag.sportradar.sdk.Callback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of news articles or videos, loaded by the subclass; a tap opens the item's link.
 */
public abstract class MediaListFragment extends BaseFragment {

    /**
     * Posts load answers onto the main thread, where the adapter and panel state are changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GenericListAdapter adapter;
    /**
     * Set by a failed load and reset when a new one starts, this selects the connection text over
     * the no-data text.
     */
    private boolean loadFailed;
    // a load's answer counts only while it is the latest load
    private int loadGeneration;

    /**
     * Delivers the items (on any thread); false when there is nothing to load from.
     */
    protected abstract boolean loadItems(Callback<List<RssDataItem>> callback);

    @Override
    protected void inflateView(LayoutInflater inflater, LinearLayout container) {
        adapter = new GenericListAdapter(new MediaListItemFactory());
        adapter.setClickListener(new GenericListAdapter.GenericListClickListener() {
            @Override
            public void onGenericItemClicked(GenericListAdapter.GenericListItem item) {
                // Only media rows react to a tap, and they open their item's link.
                if (item instanceof MediaListItem) {
                    openLink(((MediaListItem) item).getItem().getLink());
                }
            }
        });
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new GenericItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void requestData() {
        changeState(PanelState.LOADING);
        loadFailed = false;
        // Each load takes a new number; an answer whose number no longer matches loadGeneration
        // comes from an older load or a destroyed view and is ignored.
        final int generation = ++loadGeneration;
        boolean started = loadItems(new Callback<List<RssDataItem>>() {
            @Override
            public void onSuccess(final List<RssDataItem> items) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showItems(generation, items);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error from an older load, or one arriving after the view is gone,
                        // leaves the state as it is.
                        if (generation == loadGeneration && adapter != null) {
                            loadFailed = true;
                            changeState(PanelState.EMPTY);
                        }
                    }
                });
            }
        });
        // When there is nothing to load from, the panel goes straight to EMPTY with loadFailed
        // still false, so the no-data text shows.
        if (!started) {
            changeState(PanelState.EMPTY);
        }
    }

    private void showItems(int generation, List<RssDataItem> items) {
        if (generation != loadGeneration || adapter == null) {
            return;
        }
        List<GenericListAdapter.GenericListItem> rows = new ArrayList<>();
        // A null list is treated like an empty one, which gives the EMPTY state rather than READY.
        if (items != null) {
            for (RssDataItem item : items) {
                rows.add(new MediaListItem(item));
            }
        }
        adapter.setItems(rows);
        changeState(rows.isEmpty() ? PanelState.EMPTY : PanelState.READY);
    }

    private void openLink(String link) {
        // An empty or missing link does nothing, and so does a tap when the fragment has no
        // activity.
        if (link == null || link.isEmpty() || getActivity() == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // no browser: the tap does nothing
        }
    }

    @Override
    protected void populateEmptyView(SREmptyView emptyView) {
        if (loadFailed) {
            emptyView.setConnectionUnavailableMode();
            emptyView.setText(getResources().getString(R.string.emptyscreen_general_description));
        } else {
            emptyView.setNoDataMode();
            emptyView.setText(getResources().getString(R.string.emptyscreen_nodata_description));
        }
    }

    @Override
    protected void cleanup() {
        // Bumping the number makes any answer still in flight stale, and removing queued callbacks
        // stops answers already posted from running.
        loadGeneration++;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
