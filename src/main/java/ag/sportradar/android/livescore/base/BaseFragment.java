package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.matchlist.fragments.containers.MainContentFragment;
import ag.sportradar.android.livescore.views.SREmptyView;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Base of the content fragments. Its view holds the subclass's content (filled by
 * {@link #inflateView}), a loading indicator and an empty view; {@link #changeState} shows one of
 * them. Once the view exists {@link #requestData} asks for the data (again each time the view is
 * made anew); {@link #cleanup} runs once, when the fragment is destroyed. A state set before the
 * view exists is shown as soon as it does.
 * <p>
 * When the arguments carry a "title" the hosting activity, if it is a
 * {@link FragmentTitleCallback}, is told the title and the "subtitle" once the fragment starts.
 */
public abstract class BaseFragment extends Fragment implements MainContentFragment {

    public enum PanelState {
        LOADING, READY, EMPTY
    }

    public interface FragmentTitleCallback {
        void onTitleChanged(String title, String subtitle);
    }

    protected SRLivescore livescore;

    private PanelState state = PanelState.LOADING;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private View loadingView;
    private SREmptyView emptyView;

    /**
     * Fills the content container with the fragment's views.
     */
    protected abstract void inflateView(LayoutInflater inflater, LinearLayout container);

    /**
     * Asks for the data; called after the view was made.
     */
    protected abstract void requestData();

    /**
     * Fills the empty view; called each time the state becomes EMPTY.
     */
    protected abstract void populateEmptyView(SREmptyView emptyView);

    /**
     * Releases what the fragment holds; called once, when it is destroyed.
     */
    protected abstract void cleanup();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        livescore = (SRLivescore) context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        this.inflater = inflater;

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new SREmptyView(context);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        inflateView(inflater, contentView);
        showState();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null && args.getString("title") != null && getActivity() instanceof FragmentTitleCallback) {
            ((FragmentTitleCallback) getActivity()).onTitleChanged(args.getString("title"), args.getString("subtitle"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        loadingView = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    protected void changeState(PanelState state) {
        this.state = state;
        showState();
    }

    /**
     * Makes the content anew: empties the container and fills it again through
     * {@link #inflateView}, keeping the present state.
     */
    protected void requestLayout() {
        if (contentView != null) {
            contentView.removeAllViews();
            inflateView(inflater, contentView);
            showState();
        }
    }

    private void showState() {
        if (contentView == null) {
            return;
        }
        if (state == PanelState.EMPTY) {
            emptyView.setNoDataMode();
            populateEmptyView(emptyView);
        }
        loadingView.setVisibility(state == PanelState.LOADING ? View.VISIBLE : View.GONE);
        contentView.setVisibility(state == PanelState.READY ? View.VISIBLE : View.INVISIBLE);
        emptyView.setVisibility(state == PanelState.EMPTY ? View.VISIBLE : View.GONE);
    }
}
