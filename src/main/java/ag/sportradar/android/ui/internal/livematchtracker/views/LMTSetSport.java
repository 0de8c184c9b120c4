package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SREvent;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A court of a set-based serve sport (volleyball, beach volleyball, table tennis): its events
 * slide in as ServiceSportEvents maps them, and the banner shows behind scores.
 */
public abstract class LMTSetSport extends LMTServicePositions {

    public LMTSetSport(Context context) {
        super(context);
    }

    public LMTSetSport(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPitch();
    }

    @Override
    protected EventRenderer createDefaultEventRenderer(SREvent event) {
        return ServiceSportEvents.createRenderer(this, event);
    }

    @Override
    protected SRConstEventTypes[] getBannerEventTypes() {
        return new SRConstEventTypes[]{SRConstEventTypes.EVENTTYPE_SCORE_CHANGED};
    }
}
