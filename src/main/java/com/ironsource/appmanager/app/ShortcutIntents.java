package com.ironsource.appmanager.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.ui.activities.GooglePlayAppShortcutActivity;

/**
 * Builds and broadcasts home-screen shortcut intents for offered apps.
 */
public abstract class ShortcutIntents {

    /**
     * Returns the launch intent of the Google Play app shortcut.
     *
     * @return Intent that opens the shortcut activity.
     */
    public static Intent createLauncherShortcutIntent() {
        // Built on the application context. NEW_TASK is needed because the launcher starts it
        // outside any task of this app.
        Intent shortcutLaunchIntent = new Intent(MainApplication.getAppContext(), GooglePlayAppShortcutActivity.class);
        shortcutLaunchIntent.setAction(Intent.ACTION_MAIN);
        shortcutLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shortcutLaunchIntent;
    }

    /**
     * Wrap a given shortcut launch intent with shortcut name and install params.
     *
     * @param shortCutIntent Intent that was built previously for the shortcut.
     * @param appName        Possibly translated application name to display on the shortcut.
     * @return The Intent instance encapsulating the shortcut install intent.
     */
    public static Intent wrapShortcutIntent(Intent
                                                   shortCutIntent, String appName) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // "duplicate" false asks the launcher not to add a second shortcut with the same name and
        // intent.
        intent.putExtra("duplicate", false);
        return intent;
    }

    static public void uninstallShortcut(String appName) {
        Logger.logDebug("appName: " + appName);

        // Uninstall carries the same launch intent and name as the install path. It carries no
        // icon, and only the action differs.
        Intent shortcutLaunchIntent = createLauncherShortcutIntent();
        Intent wrappedIntent = wrapShortcutIntent(shortcutLaunchIntent, appName);
        wrappedIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

        MainApplication.getAppContext().sendBroadcast(wrappedIntent);
    }

    static public void installShortcut(Intent shortcutLaunchIntent, AppInfo appInfo, String flowName) {
        Intent wrappedIntent = wrapShortcutIntent(shortcutLaunchIntent, appInfo.getTitle());

        // Resizes the icon using ActivityManager.getLauncherLargeIconSize.

        final Bitmap iconBitmap = ImageLoader.loadBitmap(appInfo.getIconUrl());

        // A shortcut is dropped only when the icon loads. A null bitmap means no broadcast and no
        // "icon - drop" conversion.
        final boolean shouldDropShortcut = iconBitmap != null;

        if (shouldDropShortcut) {
            // Tracked before the broadcast, so this records the attempt, not a confirmed shortcut.
            AnalyticsManager.getInstance().sendConversion("icon - drop", appInfo.getPackageName(), flowName,
                                                           "play", appInfo.getCatalog(),
                                                           appInfo.isPreselected(), null);
            Logger.logDebug("dropping shortcut");
            ActivityManager activityManager = (ActivityManager) MainApplication.getAppContext()
                    .getSystemService(android.content.Context.ACTIVITY_SERVICE);

            // Scaled to a square of the launcher's large icon size. For example, a 512x512 icon
            // becomes 192x192 when the launcher reports 192.
            final int iconScaledSize = activityManager.getLauncherLargeIconSize();
            final Bitmap scaledIconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconScaledSize, iconScaledSize, true);

            // setting a custom icon
            wrappedIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledIconBitmap);

            wrappedIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            MainApplication.getAppContext().sendBroadcast(wrappedIntent);
        } else {
            //iconBitmap is null
            Logger.logInfo("icon= " + appInfo.getIconUrl());
            Logger.logException(new IllegalStateException("iconBitmap must not be null"));
        }
    }

}
