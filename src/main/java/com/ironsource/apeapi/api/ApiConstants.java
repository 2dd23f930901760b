package com.ironsource.apeapi.api;

class ApiConstants {

    // suffix of the config request cache key
    static final String CONFIG_REQUEST_TAG = "_config_request";

    /**
     * Prefs file holding overrides; they persist across runs and are reapplied after every config
     * update.
     */
    static final String PREF_NAME_REMOTE_CONFIG_OVERRIDE = "com.ironsource.apeapi.PREF_NAME_REMOTE_CONFIG_OVERRIDE";
}
