/*
 * Implements the logger interface by forwarding each message unchanged to Android's Log at the
 * matching priority, all under one tag.
 */
package com.ironsource.appcloud.analytics;

import android.util.Log;

/**
 * Default Implementation for AppCloud logger.
 */
class DefaultACALogger implements IAppCloudAnalyticsLogger {
    /**
     * One tag for all five levels, so filtering logcat on it shows only this logger's output.
     */
    private static final String LOG_TAG = "ACA_V1";

    @Override
    public void v(final String message) {
        Log.v(LOG_TAG, message);
    }

    @Override
    public void d(final String message) {
        Log.d(LOG_TAG, message);
    }

    @Override
    public void i(final String message) {
        Log.i(LOG_TAG, message);
    }

    @Override
    public void w(final String message) {
        Log.w(LOG_TAG, message);
    }

    @Override
    public void e(final String message) {
        Log.e(LOG_TAG, message);
    }
}
