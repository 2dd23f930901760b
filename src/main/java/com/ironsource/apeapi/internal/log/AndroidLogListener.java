package com.ironsource.apeapi.internal.log;

import android.util.Log;

import com.ironsource.apeapi.api.EventListener;

/**
 * The default logger: the five levels go to android.util.Log as verbose, debug, info, warn and error.
 */
public class AndroidLogListener implements EventListener {

    private static final String TAG = "APEAPI";

    @Override
    public void onEventOne(String s) {
        Log.v(TAG, s);
    }

    @Override
    public void onEventTwo(String s) {
        Log.d(TAG, s);
    }

    @Override
    public void onEventThree(String s) {
        Log.i(TAG, s);
    }

    @Override
    public void onEventFour(String s) {
        Log.w(TAG, s);
    }

    @Override
    public void onEventFive(String s) {
        Log.e(TAG, s);
    }
}
