/*
 * Pairs a string key with a default value of type G; both are fixed at construction because the
 * class has no setters.
 */
package com.ironsource.apeapi.api.config.base;

public abstract class ConfigKey<G> {
    private String key;
    private G      value;

    public ConfigKey(String key, G value) {
        this.key = key;
        this.value = value;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the default value
     */
    public G getDefaultValue() {
        return value;
    }

}
