/*
 * initialize must run before getUuid can return a stored value; until then getUuid gives its empty
 * default. On a run where the stored first-run flag is absent or true, initialize sets it false
 * and then saves the current version code and time, so later runs skip those writes while the flag
 * stays false.
 */
package com.ironsource.appmanager.app;

import android.text.TextUtils;

import com.ironsource.apeapi.internal.util.PackageUtils;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.PrefsHolder;

import java.util.UUID;

/**
 * Captures values on the first time the app is run:
 * 1. first run timestamp
 * 2. current version code
 *
 * and makes sure a UUID is stored.
 */

public class FirstRunSetup {

    /**
     * Holds the flag as read by the last initialize call, before it is set to false, so it stays
     * true for the rest of a first-run process.
     */
    private static boolean firstRun;

    public static String getUuid() {
        return PrefsHolder.getPrefs().getString("com.ironsource.appmanager.PREF_UUID", "");
    }

    public static void initialize() {
        firstRun = PrefsHolder.getPrefs().getBoolean("com.ironsource.appmanager.PREF_IS_FIRST_RUN", true);
        Logger.logDebug("mIsFirstRun:" + firstRun);

        if (firstRun) {
            Logger.logDebug("setting first run values");
            // save first run flag
            PrefsHolder.getPrefs().putBoolean("com.ironsource.appmanager.PREF_IS_FIRST_RUN", false);

            int currentVersionCode = PackageUtils.getVersionCode(MainApplication.getAppContext());
            PrefsHolder.getPrefs().putInt("com.ironsource.appmanager.PREF_KEY_FIRST_RUN_VERSION_CODE", currentVersionCode);
            Logger.logDebug("currentVersionCode:" + currentVersionCode);

            long firstRunTimestamp = System.currentTimeMillis();
            PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.PREF_KEY_FIRST_RUN_TIME_STAMP", firstRunTimestamp);
            Logger.logDebug("firstRunTimestamp:" + firstRunTimestamp);
        }

        // Runs whatever the first-run branch did, so a missing UUID is also created on later runs;
        // an existing one is never replaced.
        if (TextUtils.isEmpty(PrefsHolder.getPrefs().getString("com.ironsource.appmanager.PREF_UUID", ""))) {
            String uuid = UUID.randomUUID().toString();
            PrefsHolder.getPrefs().putString("com.ironsource.appmanager.PREF_UUID", uuid);
        }
    }
}
