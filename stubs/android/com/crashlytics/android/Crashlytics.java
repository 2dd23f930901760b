// Stand-in for the crash reporter's static front (Crashlytics); written from its callers only.
// What it is given goes to the log: messages under their tag, exceptions and keys under
// "CrashReport".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /** Records a handled exception. */
    public static void logException(Throwable throwable) {
        // Only logged here; the real kit keeps non-fatals for upload.
        Log.e("CrashReport", "non-fatal", throwable);
    }

    /** Records a log line. */
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    /** Records a key's current value. */
    public static void setString(String key, String value) {
        Log.i("CrashReport", key + " = " + value);
    }
}
