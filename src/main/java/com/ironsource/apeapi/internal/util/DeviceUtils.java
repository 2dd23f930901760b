/*
 * Static helpers that read device facts: the debuggable flag, the SDK level, proc file values for
 * RAM and CPU, and external storage size. A further helper runs AsyncTasks on the shared thread
 * pool. The proc readers share readProcValue, which turns any read failure into null.
 */
package com.ironsource.apeapi.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for the device descriptor, and the SDK level check the app uses.
 */
public class DeviceUtils {

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the app's flags, so the result reflects this app's
        // debuggable setting, not the device's.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * The total RAM as /proc/meminfo gives it, e.g. "3809876 kB"; null if unreadable.
     */
    public static String readMemInfo() {
        return readProcValue("/proc/meminfo", "MemTotal");
    }

    /**
     * The "Hardware" line of /proc/cpuinfo; null if there is none.
     */
    public static String getCpuHardware() {
        return readProcValue("/proc/cpuinfo", "Hardware");
    }

    /**
     * StatFs throws IllegalArgumentException when the storage path cannot be read.
     */
    public static long getExternalStorageTotalBytes() {
        // getTotalBytes and getAvailableBytes exist on StatFs only from API 18.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getExternalStorageAvailableBytes() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static <R> void executeTask(AsyncTask<Void, Void, R> task) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel, whereas plain execute runs them one at
        // a time on newer platforms.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String readProcValue(String file, String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines that have no colon or start with one. The key is trimmed
                // because proc files pad names with whitespace, so "MemTotal:       3809876 kB"
                // gives "3809876 kB".
                if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                    // Returns the first matching line; any later line with the same name is
                    // ignored.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable: no value
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
        // Reached when the file ends with no matching line or when reading fails.
        return null;
    }
}
