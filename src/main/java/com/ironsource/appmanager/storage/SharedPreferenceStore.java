/*
 * KeyValueStore backed by one private SharedPreferences file named by store. Each write opens a
 * new editor, puts one value and finishes through commitEditor. The interface methods apply
 * asynchronously, while the overloads with commit true write synchronously on the calling thread.
 * On top of the primitives, string lists are stored as one comma-joined string, and objects as
 * Gson JSON under a string key. remove always applies asynchronously.
 */
package com.ironsource.appmanager.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ironsource.appmanager.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferenceStore implements KeyValueStore {

    private SharedPreferences preferences;
    /**
     * Gson instances are thread-safe, so one static instance serves every store.
     */
    private static Gson gson = new Gson();

    public SharedPreferenceStore(Context context, String store) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void putString(String key, String value) {
        putString(key, value, false);
    }

    /**
     * The editor is finished in commitEditor rather than in this method, which the lint check
     * cannot see.
     */
    @SuppressLint("CommitPrefEdits")
    public void putString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        commitEditor(editor, commit);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    @SuppressLint("CommitPrefEdits")
    public void putBoolean(String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        commitEditor(editor, commit);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        putLong(key, value, false);
    }

    @SuppressLint("CommitPrefEdits")
    public void putLong(String key, long value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        commitEditor(editor, commit);
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void putInt(String key, int value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        commitEditor(editor, commit);
    }

    @Override
    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void putStringList(String key, List<String> value) {
        putStringList(key, value, false);
    }

    public void putStringList(String key, List<String> value, boolean commit) {
        // ["a","b"] is stored as "a,b", and a null list is stored like an empty one. An item
        // containing a comma splits apart on read, so ["a,b"] reads back as ["a","b"].
        String mergedList = TextUtils.join(",", value != null ? value : new ArrayList<String>());
        putString(key, mergedList, commit);
    }

    @Override
    public List<String> getStringList(String key, List<String> defaultValue) {
        List<String> stringList = defaultValue;
        // A null default tells a missing key apart; in that case defaultValue itself is returned.
        String mergedList = preferences.getString(key, null);
        if (mergedList != null) {
            // TextUtils.split returns an empty array for empty text, so a list stored empty reads
            // back as an empty list, not as the default.
            String[] array = TextUtils.split(mergedList, ",");
            // Copied into an ArrayList so callers get a resizable list rather than Arrays.asList's
            // fixed-size view.
            stringList = new ArrayList<>(Arrays.asList(array));
        }

        return stringList;
    }

    @Override
    public void putFloat(String key, float value) {
        putFloat(key, value, false);
    }

    @SuppressLint("CommitPrefEdits")
    public void putFloat(String key, float value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        commitEditor(editor, commit);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @SuppressLint("CommitPrefEdits")
    public void putObject(String key, Object value, boolean commit) {
        if (value == null) {
            throw new IllegalArgumentException("Cannot put 'null' object into preferences");
        }

        String json = toJson(value);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, json);
        commitEditor(editor, commit);
    }

    public <T> T getObject(String key, Type classOfT) {
        String json = preferences.getString(key, null);
        // A missing key gives null JSON, which Gson turns into null.
        return fromJson(json, classOfT);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    private void commitEditor(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            // commit blocks until the disk write finishes, and its result is ignored. apply
            // updates memory at once and writes to disk later.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private static String toJson(Object object) {
        return gson.toJson(object);
    }

    private static <T> T fromJson(String json, Type classOfT) {
        T fromJson = null;
        try {
            fromJson = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            Logger.logError("Failed to retrieve " + classOfT + " from cache: " + e.getMessage());
        }
        return fromJson;
    }
}
