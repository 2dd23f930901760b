/*
 * Sets up the process-wide singletons in a fixed order in onCreate. After that, every later step
 * and every component started afterwards can read the application context, the preferences, the
 * database and the backend client.
 */
package com.ironsource.appmanager.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsFactory;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.HitParams;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.services.PrepareAppService;

import java.util.Collections;

import io.fabric.sdk.android.Fabric;

/**
 * The app's start: sets up its parts once per process, since receivers, alarms and services can
 * start it cold.
 */
public class MainApplication extends Application {

    /**
     * It is set once in onCreate and is null for any code that runs before that.
     */
    private static Context appContext;
    /**
     * It is bound to the main looper, so anything posted through it runs on the main thread.
     */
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
        // This comes before anything that calls PrefsHolder.getPrefs(), which returns null until
        // this call.
        PrefsHolder.init(this);
        // crash reporter first: the logger writes to it once it is started
        Fabric.with(this);
        FirstRunSetup.initialize();
        // the ORMLite helper first: the download manager reads it
        ORMliteDatabaseManager.getInstance().init(appContext);
        DirectDownloadManager.getsInstance().init(appContext);
        // The backend client gets AppSettings before its config loader is used on the next line.
        APEAPIManager.INSTANCE.init(AppSettings.getInstance());
        // the config the last run stored applies at once, so receivers starting the app cold read it
        APEAPIManager.INSTANCE.getConfigLoader().init();
        // the AppCloud sink plus one Google Analytics property, which takes every hit type (mask
        // 4095, as AppCloudReporter)
        AnalyticsManager.getInstance().init(new AnalyticsFactory(this),
                Collections.singletonList(new HitParams("YOUR_GA_TRACKING_ID", true, false, 4095)));
        ImageLoader.init(this);
        // It comes last, so the preparation service starts only after the database, the backend
        // client and analytics are set up.
        PrepareAppService.startPrepare(this);
    }
}
