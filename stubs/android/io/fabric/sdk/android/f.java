// Stand-in for the crash-reporting framework's entry class (obfuscated name kept); written from
// its callers only: the app starts it once, and the logger asks whether it has been started.
package io.fabric.sdk.android;

import android.content.Context;

public class f {

    private static boolean started;

    public static void with(Context context) {
        started = true;
    }

    /** Whether the framework has been started. */
    public static boolean j() {
        return started;
    }
}
