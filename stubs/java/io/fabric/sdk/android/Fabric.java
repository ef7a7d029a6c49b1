// Stand-in for Fabric (crash reporting service, not served by Maven Central): starts no kit and
// reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores the context and kits and returns a new instance on each call; Fabric itself starts
     * the kits and keeps one shared instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
