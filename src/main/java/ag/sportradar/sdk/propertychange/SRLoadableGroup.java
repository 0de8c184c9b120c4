package ag.sportradar.sdk.propertychange;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Properties of a model of type T loaded together; groups of the same properties are equal.
 */
public class SRLoadableGroup<T> {

	private final Set<ISRLoadableProperty<? super T>> properties;

	@SafeVarargs
	public SRLoadableGroup(ISRLoadableProperty<? super T>... properties) {
		this.properties = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(properties)));
	}

	public Set<ISRLoadableProperty<? super T>> getProperties() {
		return properties;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SRLoadableGroup && properties.equals(((SRLoadableGroup<?>) o).properties);
	}

	@Override
	public int hashCode() {
		return properties.hashCode();
	}
}
