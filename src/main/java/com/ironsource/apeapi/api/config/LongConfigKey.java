package com.ironsource.apeapi.api.config;

import com.ironsource.apeapi.api.config.base.ConfigKey;

/**
 * Long config key implementation for ConfigKey.
 */
public class LongConfigKey extends ConfigKey<Number> {

    /**
     * Boxed as a Long and read through Number, like IntegerConfigKey.
     */
    public LongConfigKey(String key, long defValue) {
        super(key, defValue);
    }

}
