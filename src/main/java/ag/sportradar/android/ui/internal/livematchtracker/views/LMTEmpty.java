/*
 * A tracker view that draws no pitch, tracks and loads no match properties and makes no renderer
 * for any event, leaving only what LMTBase draws itself.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRLoadableGroup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The tracker before a match is known and for sports without a pitch: the plain background, with
 * nothing tracked or animated.
 */
public class LMTEmpty extends LMTBase {

    public LMTEmpty(Context context) {
        super(context);
    }

    public LMTEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawPitch(Canvas canvas, boolean isRTL) {
    }

    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        // An empty array rather than null: no property is tracked.
        return new ISRTrackableProperty[0];
    }

    @Override
    protected SRLoadableGroup<? super SRMatchBase> getPropertiesToLoad() {
        // Null: there is no group of properties to load.
        return null;
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        // Null for every event, so no event is ever animated on this view.
        return null;
    }
}
