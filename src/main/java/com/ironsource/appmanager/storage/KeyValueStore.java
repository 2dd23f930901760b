package com.ironsource.appmanager.storage;

import java.util.List;

/**
 * KeyValueStore is a key-value store API contract.
 *
 */
public interface KeyValueStore {

    /**
     * Checks if the key value store contains values associated to the key.
     *
     * @return True if values found.
     */
    boolean contains(String key);

    /**
     * Saves a string value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The string value to be saved.
     */
    void putString(String key, String value);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    String getString(String key, String defaultValue);

    /**
     * Saves a boolean value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The boolean value to be saved.
     */
    void putBoolean(String key, boolean value);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    long getLong(String key, long defaultValue);

    /**
     * Saves a float value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The float value to be saved.
     */
    void putFloat(String key, float value);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    float getFloat(String key, float defaultValue);

    /**
     * Saves a long value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The long value to be saved.
     */
    void putLong(String key, long value);

    /**
     * Saves an asynchronous int value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The int value to be saved.
     */
    void putInt(String key, int value);

    /**
     * Saves an int value associated to the key.
     *
     * @param key    The key under which the value is saved.
     * @param value  The int value to be saved.
     * @param commit True to write synchronously, false to apply asynchronously.
     */
    void putInt(String key, int value, boolean commit);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    int getInt(String key, int defaultValue);

    /**
     * Saves an asynchronous string-list value associated to the key.
     *
     * @param key   The key under which the value is saved.
     * @param value The string-list value to be saved.
     */
    void putStringList(String key, List<String> value);

    /**
     * Gets the value associated to the key
     *
     * @param key          The key under which the value is saved.
     * @param defaultValue The default value.
     * @return the value associated to the key.
     */
    List<String> getStringList(String key, List<String> defaultValue);
}
