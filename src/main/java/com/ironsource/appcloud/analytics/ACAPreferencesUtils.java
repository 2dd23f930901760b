/*
 * Static wrappers that open a SharedPreferenceStore on one fixed file for each call and forward
 * string and object reads and writes to it. getString returns null for a missing key.
 */
package com.ironsource.appcloud.analytics;

import android.content.Context;

import com.ironsource.appmanager.storage.SharedPreferenceStore;

import java.lang.reflect.Type;

/**
 * The library's own preferences file; values are kept through the app's SharedPreferenceStore
 * (objects as Gson JSON).
 */
class ACAPreferencesUtils {

    private static final String PREFS_FILE = "com.ironsource.appcloud.analytics.PREFS";

    static void putString(Context context, String key, String value) {
        store(context).putString(key, value);
    }

    static String getString(Context context, String key) {
        return store(context).getString(key, null);
    }

    static void putObject(Context context, String key, Object value) {
        store(context).putObject(key, value, false);
    }

    /**
     * Null when the key is absent or its JSON does not parse.
     */
    static Object getObject(Context context, String key, Type type) {
        return store(context).getObject(key, type);
    }

    private static SharedPreferenceStore store(Context context) {
        // A new store object is made on every call and none is cached, so each call reopens the
        // same named file through the context.
        return new SharedPreferenceStore(context, PREFS_FILE);
    }
}
