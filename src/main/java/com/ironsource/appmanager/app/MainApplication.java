package com.ironsource.appmanager.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's start: sets up its parts once per process, since receivers, alarms and services can
 * start it cold.
 */
public class MainApplication extends Application {

    private static Context appContext;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
