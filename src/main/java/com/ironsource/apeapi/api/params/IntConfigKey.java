package com.ironsource.apeapi.api.params;

import com.ironsource.apeapi.api.params.base.ConfigKey;

/**
 * Integer config key implementation for ConfigKey.
 */
public class IntConfigKey extends ConfigKey<Number> {

    /**
     * The int default is boxed as an Integer but exposed as Number.
     */
    public IntConfigKey(String key, int defValue) {
        super(key, defValue);
    }

}
