package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.internal.log.AndroidLogListener;

/**
 * Collects settings for ApiSettings. Context and the four keys are required, and everything else
 * has a default.
 */
public class ApiConfigBuilder {

    Context context;
    String baseUrl;
    EventListener logger;
    boolean debug;
    String authToken;
    String appBundleId;
    String appPlatform;
    long cacheDuration;

    /**
     * Start by supplying the lib with mandatory params.
     * @param context may be an activity or the application.
     */
    public ApiConfigBuilder(Context context, String baseUrl, String authToken, String appBundleId, String appPlatform) {
        // prevent leaks in case the context passed is an activity.
        this.context = context.getApplicationContext();
        this.logger = new AndroidLogListener(); // default logger
        // Separate from APEAPIManager.debug, which init derives from whether the host app is
        // debuggable.
        this.debug = false; // default no log.
        this.baseUrl = baseUrl;
        this.authToken = authToken;
        this.appBundleId = appBundleId;
        this.appPlatform = appPlatform;
        this.cacheDuration = 10800000L; // 3 hours
    }

    /**
     * In milliseconds, like the default of 10800000.
     */
    public ApiConfigBuilder setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
        return this;
    }

    /**
     * Sets the listener the library logs are passed to.
     *
     * @param loggerListener The listener to pass the logs to.
     * @return same instance of the builder.
     */
    public ApiConfigBuilder setLogger(EventListener loggerListener) {
        // Replaces the default AndroidLogListener.
        this.logger = loggerListener;
        return this;
    }

    /**
     * Indicate the library to run in debug.
     *
     * @param debug true, if you wish the lib to run in some verbose mode.
     * @return same instance of the builder.
     */
    public ApiConfigBuilder setDebug(boolean  debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Each call creates a new ApiSettings from the builder's current values.
     */
    public ApiSettings build() {
        return new ApiSettings(this);
    }
}
