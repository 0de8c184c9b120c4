/*
 * Names the single trackable property of a point flow structure; none is loadable here.
 */
package ag.sportradar.sdk.propertychange;

import ag.sportradar.sdk.models.SRPointFlowStructure;

/**
 * Properties of a match's point flow.
 */
public final class SRPointFlowProperties {

	private SRPointFlowProperties() {
	}

	public enum Trackable implements ISRTrackableProperty<SRPointFlowStructure> {
		PointFlowStructureGroup
	}
}
