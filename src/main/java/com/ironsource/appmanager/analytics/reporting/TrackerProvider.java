/*
 * Declares two sources of trackers: one AppCloud tracker, and a Google Analytics tracker built for
 * each HitParams.
 */
package com.ironsource.appmanager.analytics.reporting;

/**
 * Makes the trackers AnalyticsManager's sinks send through.
 */
public interface TrackerProvider {

    com.ironsource.appcloud.analytics.Tracker getTracker();

    com.google.android.gms.analytics.Tracker createGaTracker(HitParams hitParams);
}
