/*
 * Creates and configures the two analytics backends used by the reporting code. The constructor
 * keeps the application context and applies global settings to the AppCloud and Google Analytics
 * singletons before any tracker exists. getTracker then builds a new AppCloud tracker, and
 * createGaTracker builds a new Google Analytics tracker from one HitParams. Neither method caches
 * its result, so each call returns a separate tracker. AnalyticsManager calls getTracker once and
 * createGaTracker once per HitParams when it rebuilds its listeners.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ironsource.appcloud.analytics.AppCloudAnalytics;
import com.ironsource.appmanager.log.Logger;

public class AnalyticsFactory implements TrackerProvider {

    private Context appContext;

    public AnalyticsFactory(Context context) {
        // Only the application context is kept, so this object does not hold on to an Activity
        // passed in.
        this.appContext = context.getApplicationContext();
        // Global setup runs first because both tracker methods read the same singletons these
        // steps configure.
        configureAppCloud();
        configureGoogleAnalytics();
    }

    @Override
    public com.ironsource.appcloud.analytics.Tracker getTracker() {
        com.ironsource.appcloud.analytics.Tracker tracker = AppCloudAnalytics.getInstance(appContext).newTracker("YOUR_ANALYTICS_TRACKER_ID");
        tracker.setSessionTimeout(300L);

        if (!"".isEmpty()) {
            Logger.logDebug("Using AppCloud analytics zero rate endpoint: ");
            tracker.setIBEndPoint("");
        }
        if (!"".isEmpty()) {
            Logger.logDebug("Using AppCloud analytics zero rate endpoint bulk: ");
            tracker.setIBEndPointBulk("");
        }
        return tracker;
    }

    @Override
    public com.google.android.gms.analytics.Tracker createGaTracker(HitParams hitParams) {
        // Builds one tracker per HitParams, named by its tracking id.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(appContext);
        com.google.android.gms.analytics.Tracker tracker = googleAnalytics.newTracker(hitParams.getTrackingId());

        // Google Analytics takes this timeout in seconds, so a session ends after five minutes of
        // inactivity.
        tracker.setSessionTimeout(300L);
        tracker.enableExceptionReporting(hitParams.isExceptionReporting());
        tracker.enableAdvertisingIdCollection(hitParams.isAdvertisingFeatures());
        Logger.logDebug("Enable GA enable advertising features: " + hitParams.isAdvertisingFeatures());
        Logger.logDebug("Enable GA exception reporting: " + hitParams.isExceptionReporting());

        return tracker;
    }

    private void configureAppCloud() {
        AppCloudAnalytics instance = AppCloudAnalytics.getInstance(appContext);
        instance.setLogger(null);
    }

    private void configureGoogleAnalytics() {
        int sessionTimeout = 30;

        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(appContext);
        // Queued hits are dispatched every 30 seconds.
        googleAnalytics.setLocalDispatchPeriod(sessionTimeout);
        googleAnalytics.getLogger().setLogLevel(0);
        // Dry run is off, so hits are actually sent.
        googleAnalytics.setDryRun(false);
    }
}
