/*
 * Keeps one process-wide instance tied to the application context. The instance creates Trackers,
 * owns a lazily made IronBeast, supplies a stored random user id and the device's ANDROID_ID, and
 * switches the shared ACALog logger.
 */
package com.ironsource.appcloud.analytics;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import io.ironbeast.sdk.IronBeast;

/**
 * The library's front door: one instance per process, handing out trackers and the ids and flags
 * they report with.
 */
public class AppCloudAnalytics {

    /**
     * Release build: reports go to the production tables and DEV-scope logs are off.
     */
    static final boolean DEBUG = false;

    private static AppCloudAnalytics instance;

    private final Context mContext;
    private IronBeast mIronBeast;

    private AppCloudAnalytics(Context context) {
        // The singleton keeps the application context rather than the caller's, so it does not
        // hold an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * One instance per application context.
     */
    public static synchronized AppCloudAnalytics getInstance(Context context) {
        // Compares by identity with the application context. A different app context replaces the
        // instance, while any context of the same app reuses it.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new AppCloudAnalytics(context);
        }
        return instance;
    }

    public Tracker newTracker(String trackingToken) {
        return new Tracker(mContext, trackingToken);
    }

    /**
     * null silences the library's log.
     */
    public void setLogger(IAppCloudAnalyticsLogger logger) {
        ACALog.logger = logger;
    }

    /**
     * Always false here, so callers never take the opt-out path.
     */
    boolean isAppOptOut() {
        return false;
    }

    /**
     * Always false here, so callers never take the dry-run path.
     */
    boolean isDryRun() {
        return false;
    }

    boolean isLoggingEnabled() {
        return ACALog.logger != null;
    }

    /**
     * Synchronized so that concurrent first calls create only one IronBeast.
     */
    synchronized IronBeast getIronBeast() {
        if (mIronBeast == null) {
            mIronBeast = new IronBeast();
        }
        return mIronBeast;
    }

    /**
     * A random id made on first use and kept in the library's preferences.
     */
    String getUserUid() {
        String key = "com.ironsource.appcloud.analytics.USER_UID";
        String uid = ACAPreferencesUtils.getString(mContext, key);
        // Null means no uid is stored yet. The new UUID is written back so that later calls and
        // restarts return the same id.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            ACAPreferencesUtils.putString(mContext, key, uid);
        }
        return uid;
    }

    String getDeviceUid() {
        // ANDROID_ID is read fresh on each call and is not cached.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
