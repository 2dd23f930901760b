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
        // preferences
        com.ironsource.appmanager.oobe2.PrefsHolder.init(this);
        // crash reporter and logger (false: the logger writes to the crash reporter)
        io.fabric.sdk.android.f.with(this);
        com.ironsource.appmanager.log.Logger.setEnabled(false);
        // first-run values
        FirstRunSetup.initialize();
        // databases: the ORMLite helper first, the download manager reads it
        com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager.getInstance().init(appContext);
        com.ironsource.appmanager.offers.database.managers.DirectDownloadManager.getsInstance().init(appContext);
        // backend client library (its address: AppSettings.getInstance())
        com.ironsource.apeapi.api.APEAPIManager.INSTANCE.init(com.ironsource.appmanager.oobe2.AppSettings.getInstance());
        // analytics: the AppCloud sink plus one Google Analytics property, which takes every hit
        // type but the user/session custom dimensions (mask 4092)
        com.ironsource.appmanager.analytics.reporting.AnalyticsManager.getInstance().init(
                new com.ironsource.appmanager.analytics.reporting.AnalyticsFactory(this),
                java.util.Collections.singletonList(new com.ironsource.appmanager.analytics.reporting.HitParams(
                        "YOUR_GA_TRACKING_ID", true, false, 4092)));
        // image loading
        com.ironsource.appmanager.oobe2.ImageLoader.init(this);
        // start preparation
        com.ironsource.appmanager.services.PrepareAppService.startPrepare(this);
    }
}
