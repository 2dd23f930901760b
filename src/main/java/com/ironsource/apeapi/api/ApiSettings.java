package com.ironsource.apeapi.api;

import android.content.Context;

/**
 * The library settings, made by ApiConfigBuilder.build(). clientId is the backend's base URL and
 * authToken the "tk" value of every request.
 */
public class ApiSettings {

    private final Context context;
    private final String clientId;
    private final String authToken;
    private final String deviceKey;
    private final String userKey;
    private final long cacheDuration;
    private final boolean debug;
    private final EventListener logger;

    ApiSettings(ApiConfigBuilder builder) {
        context = builder.context;
        clientId = builder.clientId;
        authToken = builder.authToken;
        deviceKey = builder.deviceKey;
        userKey = builder.userKey;
        cacheDuration = builder.cacheDuration;
        debug = builder.debug;
        logger = builder.logger;
    }

    public Context getContext() {
        return context;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public EventListener getLogger() {
        return logger;
    }
}
