/*
 * An immutable value that holds what is needed to set up one analytics tracker. All four values
 * are fixed in the constructor and only read back.
 */
package com.ironsource.appmanager.analytics.reporting;

/**
 * One Google Analytics property: its tracking id, exception reporting,
 * advertising features, and the mask of hit types its sink takes (hitTypeMask).
 */
public class HitParams {
    private final String trackingId;
    private final boolean exceptionReporting;
    private final boolean advertisingFeatures;
    /**
     * Uses the same bit values as AnalyticsTracker.getHitTypeMask; for example, 8 | 128 = 136
     * takes user and technical hits.
     */
    private final int hitTypeMask;

    public HitParams(String trackingId, boolean exceptionReporting, boolean advertisingFeatures, int hitTypeMask) {
        this.trackingId = trackingId;
        this.exceptionReporting = exceptionReporting;
        this.advertisingFeatures = advertisingFeatures;
        this.hitTypeMask = hitTypeMask;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean isExceptionReporting() {
        return exceptionReporting;
    }

    public boolean isAdvertisingFeatures() {
        return advertisingFeatures;
    }

    public int getHitTypeMask() {
        return hitTypeMask;
    }
}
