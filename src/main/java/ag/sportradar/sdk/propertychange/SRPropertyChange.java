package ag.sportradar.sdk.propertychange;

/**
 * A change of a tracked property: its old value (null on the first delivery), its new value, and
 * what was added (for events: the new events).
 */
public class SRPropertyChange {

	private final ISRTrackableProperty<?> property;
	private final Object oldValue;
	private final Object newValue;
	private final Object diff;

	public SRPropertyChange(ISRTrackableProperty<?> property, Object oldValue, Object newValue, Object diff) {
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.diff = diff;
	}

	public ISRTrackableProperty<?> getProperty() {
		return property;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getDiff() {
		return diff;
	}
}
