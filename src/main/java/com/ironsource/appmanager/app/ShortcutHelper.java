/*
 * Chooses how an app's home-screen shortcut is created or refreshed, depending on whether
 * shortcuts go into a launcher folder. With folder mode off, both methods defer to the inherited
 * ShortcutBase logic, which removes and re-adds, or adds, a shortcut by launcher broadcast. With
 * folder mode on, refreshing does nothing. Creation then ignores the badge flag, builds an
 * explicit launcher intent for the package's main activity and hands it to LauncherBroadcaster's
 * folder-shortcut broadcast. A package unknown to PackageManager, or one without a launch
 * activity, is logged and gets no shortcut.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.ironsource.appmanager.log.Logger;

public abstract class ShortcutHelper extends ShortcutBase {

    /**
     * When folder shortcuts are enabled, nothing is refreshed.
     */
    public static void refreshAppShortcut(Context context, String packageName) {
        if (!ShortcutFolderSettings.isAddShortcutsToFolderEnabled()) {
            ShortcutBase.refreshShortcut(context, packageName);
        }
    }

    public static void createShortcutWithBadge(Context context, String packageName,
                                               String appLabel, boolean shouldBadge) {
        if (!ShortcutFolderSettings.isAddShortcutsToFolderEnabled()) {
            ShortcutBase.addShortcut(context, packageName, appLabel, shouldBadge);
        } else {
            // A lookup that throws NameNotFoundException leaves appInfo or appResources null. The
            // check below turns that into a logged error and no broadcast.
            PackageManager pManager = context.getPackageManager();
            ApplicationInfo appInfo = null;
            Resources appResources = null;

            try {
                appInfo = pManager.getApplicationInfo(packageName, 0);

                appResources = pManager.getResourcesForApplication(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logException(e);
            }

            if (appInfo == null || appResources == null) {
                Logger.logException(new IllegalStateException("apk launcher icon - failed to get " +
                                                                      "appInfo or resources"));
            } else {
                Intent.ShortcutIconResource iconRes = new Intent.ShortcutIconResource();
                iconRes.packageName = packageName;
                iconRes.resourceName = appResources.getResourceName(appInfo.icon);

                final Intent appLaunchIntent = pManager.getLaunchIntentForPackage(packageName);
                // A package with no launcher activity gets no shortcut.
                if (appLaunchIntent == null) {
                    Logger.logException(new IllegalStateException("no launch intent for " + packageName));
                    return;
                }
                // The component copied from the resolved launch intent pins the shortcut to that
                // exact activity. MAIN with LAUNCHER matches a normal launcher start.
                Intent launchIntent = new Intent();
                launchIntent.setPackage(packageName);
                launchIntent.setClassName(packageName, appLaunchIntent.getComponent().getClassName());
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                LauncherBroadcaster.sendAsusShortcut(context, appLabel, launchIntent);
            }
        }
    }
}
