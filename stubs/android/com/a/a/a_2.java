// Stand-in for the crash reporter's static front (obfuscated name kept); written from its callers
// only. What it is given goes to the log: messages under their tag, exceptions and keys under
// "CrashReport".
package com.a.a;

import android.util.Log;

public class a_2 {

    /** Records a handled exception. */
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "non-fatal", throwable);
    }

    /** Records a log line. */
    public static void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    /** Records a key's current value. */
    public static void a(String key, String value) {
        Log.i("CrashReport", key + " = " + value);
    }
}
