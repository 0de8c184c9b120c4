package ag.sportradar.sdk.propertychange;

/**
 * A property of a model of type T that is loaded on request.
 */
public interface ISRLoadableProperty<T> {
}
