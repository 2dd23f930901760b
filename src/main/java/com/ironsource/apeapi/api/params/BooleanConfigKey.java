package com.ironsource.apeapi.api.params;

import com.ironsource.apeapi.api.params.base.ConfigKey;

/**
 * Boolean config key implementation for ConfigKey.
 */
public class BooleanConfigKey extends ConfigKey<Boolean> {
    
    /**
     * The boolean default is autoboxed, so getValue never returns null here.
     */
    public BooleanConfigKey(String key, boolean defValue) {
        super(key, defValue);
    }

}
