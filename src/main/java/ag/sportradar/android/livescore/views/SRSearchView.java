/*
 * A platform SearchView with no behaviour of its own; its three constructors only pass on, so it
 * can be created in code or from a layout with attributes and a style.
 */
package ag.sportradar.android.livescore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * The search field of the lists.
 */
public class SRSearchView extends SearchView {

    public SRSearchView(Context context) {
        super(context);
    }

    public SRSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SRSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
