/*
 * Static logging facade that writes only to Crashlytics. Each message gets the thread name, the
 * caller's short class name and the caller's method name prepended. It is logged only when Fabric
 * is initialized and setEnabled(true) has been called; enabled starts false. logException skips
 * the enabled check and needs only Fabric.
 */
package com.ironsource.appmanager.log;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Logger {

    private static boolean enabled;

    public static void logVerbose(String message) {
        write(Log.VERBOSE, message);
    }

    public static void logDebug(String message) {
        write(Log.DEBUG, message);
    }

    public static void logInfo(String message) {
        write(Log.INFO, message);
    }

    public static void logWarning(String message) {
        write(Log.WARN, message);
    }

    public static void logError(String message) {
        write(Log.ERROR, message);
    }

    /** Convenience method to log called method */
    public static void logCalled() {
        // This calls write directly, at the same stack depth as the other public methods, so the
        // caller's frame is still found.
        write(Log.DEBUG, "called");
    }

    public static void logException(Throwable e) {
        if (Fabric.isInitialized()) {
            // This is not gated by enabled.
            Crashlytics.logException(e);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void write(int level, String message) {
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();

        // Shorter stacks leave the message without the prefix.
        if (stacktrace != null && stacktrace.length > 4) {
            // Element 4 is expected to be the caller of the public logging method
            StackTraceElement element = stacktrace[4];
            String className = element.getClassName();
            // "a.b.AnalyticsManager" becomes "AnalyticsManager"; a name with no dot is kept whole,
            // since lastIndexOf returns −1.
            String shortName = className.substring(className.lastIndexOf(".") + 1);
            String format = "T:%s | %s , %s() | %s";

            // The result reads like "T:main | AnalyticsManager , sendUi() | action = …".
            message = String.format(format, Thread.currentThread().getName(), shortName, element.getMethodName(), message);
        }

        if (Fabric.isInitialized() && enabled) {
            Crashlytics.log(level, "APP_MANAGER", message);
        }
    }
}
