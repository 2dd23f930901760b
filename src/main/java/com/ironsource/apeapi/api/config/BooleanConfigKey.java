package com.ironsource.apeapi.api.config;

import com.ironsource.apeapi.api.config.base.ConfigKey;

/**
 * Boolean config key implementation for ConfigKey.
 */
public class BooleanConfigKey extends ConfigKey<Boolean> {
    
    /**
     * The boolean default is autoboxed, so getDefaultValue never returns null here.
     */
    public BooleanConfigKey(String key, boolean defValue) {
        super(key, defValue);
    }

}
