package ag.sportradar.sdk.models;

import java.util.Locale;

/**
 * Match clock at the moment it was read from the match. The counted time is split into hours,
 * minutes and seconds.
 */
public class SRMatchTime extends SRObject {

	private static final long serialVersionUID = 1L;

	private final boolean running;
	private final long totalSeconds;

	public SRMatchTime(boolean running, long totalSeconds) {
		this.running = running;
		this.totalSeconds = Math.max(0, totalSeconds);
	}

	/**
	 * True while the clock runs.
	 */
	public boolean isRunning() {
		return running;
	}

	public int getHours() {
		return (int) (totalSeconds / 3600);
	}

	public int getMinutes() {
		return (int) ((totalSeconds / 60) % 60);
	}

	public int getSeconds() {
		return (int) (totalSeconds % 60);
	}

	/**
	 * Counted minutes and seconds, e.g. "67:05"; hours are folded into the minutes.
	 */
	public String toCountingString() {
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	@Override
	public String toString() {
		return toCountingString() + (running ? " running" : " stopped");
	}
}
