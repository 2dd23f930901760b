/*
 * Opens one named shared-preferences file in private mode. It offers boolean writes and a read of
 * all entries.
 */
package com.ironsource.apeapi.internal.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A private shared-preferences file of the library.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    public PrefsStore(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, so the call returns before the value is saved,
        // although reads in this process see it at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
