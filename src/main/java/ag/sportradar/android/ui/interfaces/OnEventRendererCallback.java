/*
 * Lets an EventRenderer report, passing itself, that its event was hidden.
 */
package ag.sportradar.android.ui.interfaces;

import ag.sportradar.android.ui.components.EventRenderer;

public interface OnEventRendererCallback {
    void onEventHidden(EventRenderer sender);
}
