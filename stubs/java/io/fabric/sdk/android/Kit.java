// Stand-in for Fabric's Kit (crash reporting service, not served by Maven Central): reports nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
