package com.ironsource.apeapi.api.params;

import com.ironsource.apeapi.api.params.base.ConfigKey;

/**
 * Long config key implementation for ConfigKey.
 */
public class LongConfigKey extends ConfigKey<Number> {

    /**
     * Boxed as a Long and read through Number, like IntConfigKey.
     */
    public LongConfigKey(String key, long defValue) {
        super(key, defValue);
    }

}
