/*
 * Feeds a MatchPitch one event renderer at a time. queueEvents builds renderers through
 * addEventToQueue: normal ones wait in a first-in-first-out list, and repeatable ones compete for
 * a single fallback slot that is shown when the list runs dry. Each shown renderer calls back
 * onEventHidden, which records its event as rendered and advances with processQueue. Replay
 * callbacks drive the same loop: play and next advance, previous re-queues the last rendered event
 * at the head, pause re-queues the current one, and stop clears everything.
 */
package ag.sportradar.android.ui.internal.livematchtracker;

import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.components.MatchPitch;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.interfaces.OnMatchReplayCallback;
import ag.sportradar.sdk.models.SREvent;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LiveMatchTrackerQueue implements OnEventRendererCallback, OnMatchReplayCallback {
    //<editor-fold desc="Data">
    private List<EventRenderer>     queue;
    /**
     * The one repeatable renderer kept aside. A new repeatable renderer of equal or higher
     * priority replaces it, and one of lower priority either merges into it (same type id) or is
     * dropped.
     */
    private EventRenderer           repeatableRenderer;
    /**
     * Events already shown, in display order. addEventToQueue uses it to drop repeats, and
     * onPreviousEvent takes its last entry as the event to step back to.
     */
    private List<SREvent>           renderedEvents;
    private MatchPitch              matchPitch;
    private boolean                 isRTL;
    //</editor-fold>

    //<editor-fold desc="Ctor">
    public LiveMatchTrackerQueue(MatchPitch matchPitch, boolean isRTL) {
        queue = new ArrayList<>();
        // The pitch is used by every method, so a null pitch is rejected immediately.
        if (matchPitch == null) {
            throw new RuntimeException("MatchPitch delegate can't be null in LiveMatchTrackerQueue.");
        }
        this.matchPitch = matchPitch;
        this.renderedEvents = new ArrayList<>();
        this.isRTL = isRTL;
    }
    //</editor-fold>

    //<editor-fold desc="Business Logic">
    private void processQueue() {
        // In replay mode nothing advances while the replay is unknown, stopped or paused; other
        // replay states proceed.
        if (matchPitch.isInReplayMode()) {
            switch (matchPitch.getReplayState()) {
                case UNKNOWN:
                case STOPPED:
                case PAUSED:
                    return;
                default:
                    break;
            }
        }
        if (!queue.isEmpty()) {
            EventRenderer currentRenderer = matchPitch.getCurrentRenderer();
            // A normal renderer still on screen is recorded and destroyed before the next one
            // replaces it. A repeatable one is left alone because repeatableRenderer still holds
            // it.
            if (currentRenderer != null && !currentRenderer.isRepeatable()) {
                renderedEvents.add(currentRenderer.getEvent());
                currentRenderer.destroy();
            }
            moveNextEventToPitch();
        } else {
            // With nothing queued, a replay is finished and everything is torn down, whereas live
            // mode falls back to the repeatable renderer.
            if (matchPitch.isInReplayMode()) {
                matchPitch.onReplayEnded();
                destroy();
            } else if (repeatableRenderer != null) {
                matchPitch.renderEvent(repeatableRenderer);
            }

        }
    }

    private void moveNextEventToPitch() {
        if (!queue.isEmpty()) {
            EventRenderer renderer = queue.get(0);
            queue.remove(0);
            // Registers this queue as the callback, so the renderer's onEventHidden brings control
            // back to processQueue.
            renderer.init(this, isRTL);
            matchPitch.renderEvent(renderer);
        }
    }

    public void queueEvents(Set<SREvent> events) {
        if (events != null) {
            boolean shouldProcessQueue = false;
            for (SREvent event : events) {
                // The non-short-circuit |= makes every event get added even after one has already
                // returned true.
                shouldProcessQueue |= addEventToQueue(event);
            }
            if (shouldProcessQueue) {
                EventRenderer currentRenderer = matchPitch.getCurrentRenderer();
                // A NORMAL renderer on screen is left to finish; its onEventHidden call continues
                // the queue, so processing starts here only when nothing normal is showing.
                if (currentRenderer == null || currentRenderer.getType() != EventRenderer.Type.NORMAL) {
                    processQueue();
                }
            }
        }
    }

    public void destroy() {
        cleanupCurrentRenderer();
        if (repeatableRenderer != null) {
            repeatableRenderer.destroy();
            repeatableRenderer = null;
        }
        queue.clear();
        renderedEvents.clear();
    }

    /**
     * Returns true only when there is something new to show: a new queued renderer, a replaced
     * repeatable one, or a merge into the repeatable one.
     */
    private boolean addEventToQueue(SREvent event) {
        if (event == null) {
            return false;
        }
        if (renderedEvents.contains(event)) {
            Log.d("EventQueue", event.getName() + " | " + event.getTypeId() + " already contained in rendered events");
            return false;
        }
        EventRenderer renderer = matchPitch.createRenderer(event);
        if (renderer == null) {
            Log.d("EventQueue", "Renderer for " + event.getName() + " | " + event.getTypeId() + " is null");
            return false;
        }
        Log.d("EventQueue", "Renderer " + renderer.getType() + " created for " + event.getName() + " | " + event.getTypeId());
        if (renderer.isRepeatable()) {
            // Equal priority counts as higher, so the newer renderer wins a tie. For example, an
            // existing priority of 2 is replaced by a new 2, while a new 1 is merged or dropped.
            if (repeatableRenderer == null || repeatableRenderer.getPriority() <= renderer.getPriority()) {
                if (repeatableRenderer != null) {
                    repeatableRenderer.destroy();
                    Log.d("EventQueue", "destroying existing repeatable renderer");
                }
                Log.d("EventQueue", "Repeatable renderer for " + event.getName() + " has higher priority than existing one.");
                repeatableRenderer = renderer;
                repeatableRenderer.init(this, isRTL);
            } else {
                //repeatable renderers of the same type should be merged
                if (repeatableRenderer.getEvent().getTypeId().equals(renderer.getEvent().getTypeId())) {
                    renderer.destroy();
                    repeatableRenderer.merge(event);
                    Log.d("EventQueue", "Repeatable renderer merging with " + event.getName() + " | " + event.getTypeId());
                } else {
                    Log.d("EventQueue", "Repeatable renderer will not be added to the queue");
                    renderer.destroy();
                    return false;
                }
            }
        } else {
            // Relies on EventRenderer equality: a matching queued renderer absorbs the event and
            // the new renderer is not queued.
            if (queue.contains(renderer)) {
                queue.get(queue.indexOf(renderer)).merge(event); //normal renderers should be merged
                Log.d("EventQueue", "Normal event merging with " + event.getName() + " | " + event.getTypeId());
                return false;
            } else {
                queue.add(renderer);
            }
        }
        return true;
    }

    /**
     * Puts the renderer at the head so it is shown next. An event without a renderer is skipped.
     */
    private boolean insertEventToQueue(SREvent event) {
        // The renderer is not initialised here; moveNextEventToPitch does that when it reaches the
        // head.
        EventRenderer renderer = matchPitch.createRenderer(event);
        if (renderer == null) {
            return false;
        }
        queue.add(0, renderer);
        return true;
    }

    private void pauseEventRendering() {
        EventRenderer currentRenderer = matchPitch.getCurrentRenderer();
        if (currentRenderer != null) {
            // The interrupted event goes back to the head with a fresh renderer, so resuming
            // replays it from the start.
            insertEventToQueue(currentRenderer.getEvent());
            currentRenderer.destroy();
            matchPitch.renderEvent(null);
        }
    }

    private void cleanupCurrentRenderer() {
        EventRenderer currentRenderer = matchPitch.getCurrentRenderer();
        if (currentRenderer != null) {
            currentRenderer.destroy();
            matchPitch.renderEvent(null);
        }
    }

    public void setRTL(boolean RTL) {
        isRTL = RTL;
    }
    //</editor-fold>

    //<editor-fold desc="OnEventRendererCallback">
    @Override
    public void onEventHidden(EventRenderer sender) {
        // Recording before processQueue means the event counts as rendered both for duplicate
        // checks and for stepping back.
        renderedEvents.add(sender.getEvent());
        sender.destroy();
        matchPitch.renderEvent(null);
        processQueue();
    }
    //</editor-fold>

    //<editor-fold desc="OnMatchReplayCallback">
    @Override
    public void onPlay() {
        processQueue();
    }

    @Override
    public void onNextEvent() {
        processQueue();
    }

    @Override
    public void onPreviousEvent() {
        // Pausing first puts the current event at the head, and the previous one is then inserted
        // ahead of it. For example, with rendered [A, B], C showing and queue [D], the queue
        // becomes [B, C, D] and rendered becomes [A].
        pauseEventRendering();
        if (renderedEvents.size() > 0) {
            SREvent previous = renderedEvents.get(renderedEvents.size() - 1);
            renderedEvents.remove(previous);
            insertEventToQueue(previous);
        }
        processQueue();
    }

    @Override
    public void onPause() {
        pauseEventRendering();
    }

    @Override
    public void onStop() {
        // Stopping discards the queue, the history and all renderers.
        destroy();
    }
    //</editor-fold>
}
