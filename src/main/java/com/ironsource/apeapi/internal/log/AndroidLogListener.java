/*
 * Writes each EventListener message to logcat under one fixed tag, with one level per method and
 * no formatting of its own.
 */
package com.ironsource.apeapi.internal.log;

import android.util.Log;

import com.ironsource.apeapi.api.EventListener;

/**
 * The default logger: the five levels go to android.util.Log as verbose, debug, info, warn and error.
 */
public class AndroidLogListener implements EventListener {

    /**
     * All levels share this tag, so filtering logcat by it shows every line the listener writes.
     */
    private static final String TAG = "APEAPI";

    @Override
    public void onVerbose(String message) {
        Log.v(TAG, message);
    }

    @Override
    public void onDebug(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void onInfo(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void onWarning(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void onError(String message) {
        Log.e(TAG, message);
    }
}
