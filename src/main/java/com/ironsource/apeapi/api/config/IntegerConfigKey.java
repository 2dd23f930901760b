/*
 * A ConfigKey typed as Number whose default comes from an int; it adds nothing beyond the base
 * class.
 */
package com.ironsource.apeapi.api.config;

import com.ironsource.apeapi.api.config.base.ConfigKey;

/**
 * Integer config key implementation for ConfigKey.
 */
public class IntegerConfigKey extends ConfigKey<Number> {

    /**
     * The int default is boxed as an Integer but exposed as Number.
     */
    public IntegerConfigKey(String key, int defValue) {
        super(key, defValue);
    }

}
