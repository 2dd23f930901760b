/*
 * Refreshes an installed app's home-screen shortcut after a direct download, but only when config
 * enables both direct-install shortcuts and shortcut badges.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

public abstract class BadgeShortcutHelper {

    public static void applyBadgeShortcut(DirectDownloadDBItem resourceDBItem) {
        // Both config flags must be on. The refresh then goes through ShortcutHelper, which
        // rebuilds the shortcut without a badge unless folder mode is on.
        final boolean isShortcutWithBadgeEnabled =
            APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.directInstallShortcutEnabled) &&
                APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.addBadgeToShortcutEnabled);

        Logger.logInfo("isShortcutWithBadgeEnabled: " + isShortcutWithBadgeEnabled);
        if (isShortcutWithBadgeEnabled) {
            ShortcutHelper.refreshAppShortcut(MainApplication.getAppContext(), resourceDBItem.getPackageName());
        }
    }
}
