/*
 * Holds the library's configuration as final fields copied once from an ApiConfigBuilder. The
 * constructor is package-private, so instances come only from code in this package. No field is
 * reassigned after construction, so every getter returns the value fixed at build time.
 */
package com.ironsource.apeapi.api;

import android.content.Context;

/**
 * The library settings, made by ApiConfigBuilder.build(). authToken is the "tk" value of every
 * request.
 */
public class ApiSettings {

    private final Context context;
    private final String baseUrl;
    private final String authToken;
    private final String appBundleId;
    private final String appPlatform;
    private final long cacheDuration;
    private final boolean debug;
    private final EventListener logger;

    /**
     * Copies every builder field as is, with no checks, so a null context, URL or logger in the
     * builder stays null here.
     */
    ApiSettings(ApiConfigBuilder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        authToken = builder.authToken;
        appBundleId = builder.appBundleId;
        appPlatform = builder.appPlatform;
        cacheDuration = builder.cacheDuration;
        debug = builder.debug;
        logger = builder.logger;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAppBundleId() {
        return appBundleId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public boolean isDebugMode() {
        return debug;
    }

    /**
     * May be null; APELogManager treats a null logger as silence.
     */
    public EventListener getLogger() {
        return logger;
    }
}
