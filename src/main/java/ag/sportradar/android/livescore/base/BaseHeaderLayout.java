package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.common.Utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Collapsing header of the details screens (match, team, player). Subclasses make their views in
 * {@link #initUI}, which runs in the constructor. The header scrolls away with the content below
 * it (a CoordinatorLayout sibling with the app bar scrolling behaviour) down to
 * {@link #getHeaderMinimumHeight} dp, and each move is reported to
 * {@link #onHeaderOffsetChanged} with the scrolled distance in pixels and the progress, 1 when
 * fully expanded and 0 when fully collapsed.
 */
public abstract class BaseHeaderLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public BaseHeaderLayout(Context context) {
        super(context);
        init();
    }

    public BaseHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initUI();

        int minimumHeight = Utils.convertDpToPixels(getHeaderMinimumHeight(), getResources());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AppBarLayout.LayoutParams && ((AppBarLayout.LayoutParams) params).getScrollFlags() == 0) {
                ((AppBarLayout.LayoutParams) params).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                child.setMinimumHeight(minimumHeight);
            }
        }
        addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int offset = -verticalOffset;
        int range = getTotalScrollRange();
        float progress = range > 0 ? 1f - (float) offset / range : 1f;
        onHeaderOffsetChanged(offset, progress);
    }

    public SRLivescore getLivescore() {
        return (SRLivescore) getContext().getApplicationContext();
    }

    /**
     * Makes the header's views; runs in the constructor, before the subclass's field initialisers.
     */
    protected abstract void initUI();

    protected abstract Toolbar getToolbar();

    /**
     * @return height in dp the header collapses to
     */
    protected abstract int getHeaderMinimumHeight();

    /**
     * @param offset   distance in pixels the header has scrolled away
     * @param progress 1 when fully expanded, 0 when fully collapsed
     */
    protected abstract void onHeaderOffsetChanged(int offset, float progress);

    public abstract void cleanup();
}
