// Stand-in for the Fabric SDK's kit type (crash reporting service): a marker for what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
