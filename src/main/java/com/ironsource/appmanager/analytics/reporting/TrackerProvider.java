package com.ironsource.appmanager.analytics.reporting;

import com.google.android.gms.analytics.o;

/**
 * Makes the trackers AnalyticsManager's sinks send through.
 */
public interface TrackerProvider {

    com.ironsource.appcloud.analytics.Tracker getTracker();

    o createGaTracker(HitParams hitParams);
}
