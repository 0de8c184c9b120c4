// Stand-in for a kit of Fabric (Twitter's crash reporting and analytics platform, not to be had
// here): the base type of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
