/*
 * Keeps one SharedPreferenceStore for the whole process.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;

import com.ironsource.appmanager.storage.SharedPreferenceStore;

/**
 * Holds the app-wide preferences store, set up once by the application at start.
 */
public class PrefsHolder {

    /**
     * Null until init runs, and getPrefs returns null before then.
     */
    private static SharedPreferenceStore prefs;

    public static void init(Context context) {
        // Calling init again replaces the store with a new one over the same preferences file.
        prefs = new SharedPreferenceStore(context, "com.ironsource.appmanager.PREFS");
    }

    public static SharedPreferenceStore getPrefs() {
        return prefs;
    }
}
