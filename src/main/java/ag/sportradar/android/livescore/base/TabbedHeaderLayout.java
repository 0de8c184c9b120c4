package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.R;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header of the match and team screens: a layout with the toolbar (R.id.toolbar), the header's
 * content (R.id.headerLayout) and the tabs (R.id.tabLayout). It collapses to 100 dp; the toolbar
 * stays at the top while the content fades out as the header collapses.
 */
public abstract class TabbedHeaderLayout extends BaseHeaderLayout {

    // assigned in initUI, which runs inside the super constructor, so no initializers here
    private View headerContent;
    private Toolbar toolbar;
    private TabLayout tabLayout;

    public TabbedHeaderLayout(Context context) {
        super(context);
    }

    public TabbedHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the header's layout into it and finds the toolbar, the content and the tabs; for
     * the subclass's {@link #initUI}.
     */
    protected void inflateHeader(int layoutRes) {
        inflate(getContext(), layoutRes, this);
        headerContent = findViewById(R.id.headerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected int getHeaderMinimumHeight() {
        return 100;
    }

    @Override
    protected void onHeaderOffsetChanged(int offset, float progress) {
        toolbar.setY(offset);
        headerContent.setAlpha(progress);
    }
}
