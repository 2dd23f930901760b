/*
 * Reads the system's user_setup_complete secure setting.
 */
package com.ironsource.appmanager.utils;

import android.provider.Settings;

import com.ironsource.appmanager.app.MainApplication;

/**
 * The device's setup wizard state.
 */
public class SetupUtils {

    public static boolean isSetupComplete() {
        // A missing setting reads as 0, so setup counts as not complete.
        return Settings.Secure.getInt(MainApplication.getAppContext().getContentResolver(), "user_setup_complete", 0) == 1;
    }
}
