/*
 * Treats the app drawer as supported on a device exactly when SetupUtils reports setup complete.
 */
package com.ironsource.appmanager.app;

import com.ironsource.appmanager.utils.SetupUtils;

public abstract class AppDrawerSupport extends OobeHelper {

    /**
     * @return the result of {@link SetupUtils#isSetupComplete()}
     */
    public static boolean isSupportedOnDevice() {
        return SetupUtils.isSetupComplete();
    }
}
