package ag.sportradar.sdk.propertychange;

/**
 * A property of a model of type T whose changes can be tracked.
 */
public interface ISRTrackableProperty<T> {
}
