package ag.sportradar.android.ui.internal.interfaces;

/**
 * Replay controls of a pitch, driven by taps on the replay buttons.
 */
public interface OnMatchReplayCallback {
    /**
     * Starts or resumes playing the queued events.
     */
    void onPlay();

    /**
     * Stops at the current event; it is shown again on play.
     */
    void onPause();

    /**
     * Ends the replay and drops the queued and shown events.
     */
    void onStop();

    /**
     * Skips to the next queued event.
     */
    void onNextEvent();

    /**
     * Goes back to the last shown event.
     */
    void onPreviousEvent();
}
