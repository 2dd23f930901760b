package com.ironsource.apeapi.api.config;

import com.ironsource.apeapi.api.config.base.ConfigKey;

/**
 * String config key implementation for ConfigKey.
 */
public class StringConfigKey extends ConfigKey<String> {

    /**
     * Unlike the numeric keys, this default may be null.
     */
    public StringConfigKey(String key, String defValue) {
        super(key, defValue);
    }

}
