/*
 * Wraps PackageManager calls for this app's version, installed checks, launching and icons.
 * Looking up a missing package gives null or 0 instead of throwing NameNotFoundException.
 */
package com.ironsource.apeapi.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Package manager look-ups for this app and the offered apps.
 */
public class PackageUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // versionCode is an int and cannot be null, so 0 stands for a package that was not found.
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Flags 0 asks only for the basic PackageInfo, which is enough to tell that the package
        // exists.
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Starts the app's launcher activity; does nothing when it has none.
     */
    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed because the context may not be an activity, and starting an
            // activity from a non-activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null rather than a default icon.
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
