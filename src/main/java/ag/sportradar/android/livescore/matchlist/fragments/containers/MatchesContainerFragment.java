package ag.sportradar.android.livescore.matchlist.fragments.containers;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SRLivescore;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Main content showing match lists in pages with tabs. Until a subclass hands its pager adapter
 * to setupAdapter a loading view shows; setEmpty shows the empty view instead.
 */
public abstract class MatchesContainerFragment extends Fragment implements MainContentFragment {

    protected SRLivescore livescore;
    protected MainContentFragment.MatchesContainerDelegate delegate;

    protected View emptyViewContainer;
    protected View loadingView;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    /**
     * Creates the pager adapter (or starts loading its data) once the view exists.
     */
    protected abstract void initAdapter();

    /**
     * Releases what initAdapter set up; called when the view is destroyed.
     */
    protected void cleanup() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        livescore = (SRLivescore) context.getApplicationContext();
        if (getActivity() instanceof MainContentFragment.MatchesContainerDelegate) {
            delegate = (MainContentFragment.MatchesContainerDelegate) getActivity();
        } else {
            throw new ClassCastException("The parent activity of a MatchesContainerFragment must implement MainContentFragment.MatchesContainerDelegate!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches_container, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);
        loadingView = view.findViewById(R.id.loadingView);
        emptyViewContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        cleanup();
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    /**
     * Shows the empty view in place of the pages.
     */
    protected void setEmpty() {
        if (emptyViewContainer != null) {
            emptyViewContainer.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pages of the adapter with a tab per page, opening the adapter's default page.
     */
    protected void setupAdapter(PagerAdapter adapter) {
        if (viewPager == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        tabLayout.setupWithViewPager(viewPager);
        if (adapter instanceof DefaultPageAdapter) {
            int position = ((DefaultPageAdapter) adapter).getDefaultPosition();
            if (position >= 0 && position < adapter.getCount()) {
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * A pager adapter whose pages should open on a page other than the first.
     */
    public interface DefaultPageAdapter {
        int getDefaultPosition();
    }
}
