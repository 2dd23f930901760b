// Stand-in for the crash-reporting framework's entry class (Fabric); written from its callers
// only: the app starts it once, and the logger asks whether it has been started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static boolean started;

    public static void with(Context context) {
        // Ignores the context and starts no kits, unlike Fabric.
        started = true;
    }

    public static boolean isInitialized() {
        return started;
    }
}
