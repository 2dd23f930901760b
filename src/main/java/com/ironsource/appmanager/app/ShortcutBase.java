package com.ironsource.appmanager.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ironsource.apeapi.internal.util.PackageUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.ui.activities.ThirdPartyAppShortcutActivity;

/**
 * Home-screen shortcut handling through launcher INSTALL_SHORTCUT and UNINSTALL_SHORTCUT
 * broadcasts.
 */
public abstract class ShortcutBase {

    /**
     * Refresh app shortcut.
     *
     * Removes the app shortcut and adds it again without a badge.
     *
     * @param context Context
     * @param packageName app package name
     */
    public static void refreshShortcut(Context context, String packageName) {
        // The label is null when the package cannot be loaded. Removal and re-add still run with
        // that name.
        String appName = getAppLabel(packageName);

        // Removal must come before the add, so that the unbadged shortcut replaces the existing
        // one rather than appearing next to it.
        removeShortcut(context, packageName, appName);
        addShortcut(context, packageName, appName, false);
    }

    /**
     * Remove app shortcut from homescreen.
     *
     * @param context Context
     * @param packageName app package name
     * @param appName app name
     */
    public static void removeShortcut(Context context, String packageName, String appName) {
        Logger.logDebug("appName: " + packageName);

        // The uninstall wraps the badge activity intent, so it matches shortcuts created with
        // isBadged true. Unbadged shortcuts carry the app's own launch intent instead.
        Intent wrappedIntent = buildAppShortcutActivityIntent(context, packageName, appName);
        wrappedIntent = buildShortcutIntent("com.android.launcher.action.UNINSTALL_SHORTCUT", wrappedIntent, appName);
        MainApplication.getAppContext().sendBroadcast(wrappedIntent);
    }

    /**
     * Add app shortcut to the homescreen.
     *
     * @param context Context
     * @param packageName app package name
     * @param appName app name
     * @param isBadged defines whether need to draw badged app shortcut or basic one
     */
    public static void addShortcut(Context context, String packageName, String appName, boolean isBadged) {
        final PackageManager pManager = context.getPackageManager();

        ApplicationInfo appInfo = null;
        Resources appResources = null;
        try {
            appInfo = pManager.getApplicationInfo(packageName, 0);

            appResources = pManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }

        // A missing package or resources is only logged, and nothing is broadcast.
        if (appInfo == null || appResources == null) {
            Logger.logException(new IllegalStateException("apk launcher icon - failed to get " +
                    "appInfo or resources"));
        } else {
            Intent.ShortcutIconResource iconRes = new Intent.ShortcutIconResource();
            iconRes.packageName = packageName;
            iconRes.resourceName = appResources.getResourceName(appInfo.icon);

            Intent intent;
            // Unbadged: the app's launch intent plus an icon resource reference, which the
            // launcher resolves itself.
            if (!isBadged) {
                final Intent appLaunchIntent = pManager.getLaunchIntentForPackage(packageName);

                intent = buildShortcutIntent("com.android.launcher.action.INSTALL_SHORTCUT", appLaunchIntent, appName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            } else {
                Intent wrappedIntent = buildAppShortcutActivityIntent(context, packageName, appName);

                Drawable drawable = PackageUtils.getAppIcon(context, packageName);
                // A drawable that is not a bitmap falls back to an unbadged shortcut. The retry
                // passes false, so it cannot reach this branch again.
                if (!(drawable instanceof BitmapDrawable)) {
                    Logger.logInfo("packageName= " + packageName);
                    Logger.logException(new IllegalStateException("bitmap must not be null"));
                    addShortcut(context, packageName, appName, false);
                    return;
                }

                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                intent = buildShortcutIntent("com.android.launcher.action.INSTALL_SHORTCUT", wrappedIntent, appName);
                // Badged: the composed bitmap is embedded in the intent, and the shortcut opens
                // the badge activity.
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, applyBadge(bitmap));
            }

            context.sendBroadcast(intent);
        }
    }

    /**
     * Return app label by package name specified.
     *
     * @param packageName app package name
     * @return app label, or null if it could not be loaded
     */
    public static String getAppLabel(String packageName) {
        String appName = null;

        try {
            PackageManager pm = MainApplication.getAppContext().getPackageManager();

            final ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            // Any exception, such as a missing package, is logged and yields null.
            appName = app.loadLabel(pm).toString();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return appName;
    }

    /**
     * Build shortcut method with for the given package and intent.
     * @param shortcutAction shortcut action to use
     * @param actionIntent shortcut's intent
     * @param appName package app name to create shortcut for
     */
    protected static Intent buildShortcutIntent(String shortcutAction, Intent actionIntent, String appName) {
        Intent wrappedIntent = new Intent(shortcutAction);

        // Sets the custom shortcut's title
        wrappedIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        wrappedIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
        // Asks the launcher not to create a second shortcut with the same name and intent.
        wrappedIntent.putExtra("duplicate", false);

        return wrappedIntent;
    }

    /**
     * Builds intent for activity that will implement badged shortcut.
     *
     * @param context Context
     * @param packageName app package name
     * @param appName app name
     * @return intent for badged shortcut activity
     */
    protected static Intent buildAppShortcutActivityIntent(Context context, String packageName, String appName) {
        // creating shortcut intent
        Intent intent = new Intent(context, ThirdPartyAppShortcutActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These keys must match what the shortcut activity reads to find the target app.
        intent.putExtra("com.ironsource.EXTRA_PACKAGE_NAME", packageName);
        intent.putExtra("com.ironsource.EXTRA_SHORTCUT_NAME", appName);

        return intent;
    }

    /**
     * Applies the badge to the incoming bitmap.
     *
     * @param srcBmp The app bitmap to apply the badge on.
     * @return the badged bitmap
     */
    protected static Bitmap applyBadge(Bitmap srcBmp) {
        Bitmap badgedBitmap;

        Resources resources = MainApplication.getAppContext().getResources();
        ActivityManager activityManager =
                (ActivityManager) MainApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        int iconSize = activityManager.getLauncherLargeIconSize();
        // Leaves a 10% strip for the badge. For example, 192 gives 172, since 172.8 is truncated,
        // leaving a 20 px margin.
        int scaledIconSize = (int) (iconSize * 0.90f);

        Bitmap icon = Bitmap.createScaledBitmap(srcBmp, scaledIconSize, scaledIconSize, true);
        Bitmap badge = BitmapFactory.decodeResource(resources, R.drawable.badge_app_shortcut);

        // The canvas keeps the full launcher size, so the result matches unbadged icons.
        badgedBitmap = Bitmap.createBitmap(iconSize, iconSize, icon.getConfig());
        Canvas canvas = new Canvas(badgedBitmap);

        // icon goes to the bottom-left corner
        Matrix matrix = new Matrix();
        // Shifts the icon down by the margin, so it sits flush bottom-left and leaves the top and
        // right strips free.
        matrix.postTranslate(0, iconSize - scaledIconSize);
        canvas.drawBitmap(icon, matrix, null);

        // badge goes to the top-right corner
        int badgeLeft = iconSize - badge.getWidth();

        Matrix matrix2 = new Matrix();
        // The badge is drawn at its natural size, flush right. A 48 px badge on a 192 px icon
        // starts at x=144.
        matrix2.postTranslate(badgeLeft, 0);
        // Drawn after the icon so the badge overlaps it on top.
        canvas.drawBitmap(badge, matrix2, null);

        return badgedBitmap;
    }
}
