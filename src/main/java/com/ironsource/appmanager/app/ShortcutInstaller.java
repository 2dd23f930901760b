package com.ironsource.appmanager.app;

import android.os.Build;
import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

public abstract class ShortcutInstaller {

    /**
     * Create shortcut on the home screen for the given package.
     *
     * @param resourceDbItem The item/ resource for which the installation ended
     * @param pkgName        the application's package to create shortcut to.
     */
    public static void createShortcut(DirectDownloadDBItem resourceDbItem, String pkgName, boolean isPlayFlow) {

        // shortcuts are only created outside the play flow and when enabled in config
        boolean isShortcutEnabled = false;

        // The shortcut flag is read only outside the play flow. In the play flow no shortcut is
        // made.
        if (!isPlayFlow) {
            // booleanValue() unboxes, so a null from the loader throws NullPointerException.
            isShortcutEnabled = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.directInstallShortcutEnabled).booleanValue();
        }
        if (isShortcutEnabled) {
            // if we have a label for this package - we can create a shortcut

            String appLabel = ShortcutHelper.getAppLabel(pkgName);

            // A null or empty label skips creation and records an error instead.
            if (!TextUtils.isEmpty(appLabel)) {
                // Badging applies up to and including this SDK level. With 25 configured, API 25
                // gets a badge and API 26 does not.
                final int shortcutNoBadgeSdk = APEAPIManager.INSTANCE.getConfigLoader().getInt(OobeConfig.addBadgeToShortcutMaxOsVersionCode);
                final boolean shortcutWithBadgeToggle = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.addBadgeToShortcutEnabled).booleanValue();

                // deciding if to create shortcut with badge
                boolean shouldBadge = shortcutWithBadgeToggle && Build.VERSION.SDK_INT <= shortcutNoBadgeSdk;

                // creating shortcut
                ShortcutHelper.createShortcutWithBadge(MainApplication.getAppContext(), pkgName, appLabel, shouldBadge);

                // The label is written back to the item only when a shortcut was requested.
                resourceDbItem.setTitle(appLabel);
            } else {
                AnalyticsManager.getInstance().sendError(new ErrorInfo("failed to create app shortcut", "failed to get app label", "flow installer"));
            }
        }
    }
}
