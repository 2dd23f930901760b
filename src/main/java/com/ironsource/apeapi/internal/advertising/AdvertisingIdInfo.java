/*
 * Holds an advertising id and its limit-tracking flag. Both are set once by the package-private
 * constructor and are only read afterwards.
 */
package com.ironsource.apeapi.internal.advertising;

/**
 * Advertising id class holder
 */
public final class AdvertisingIdInfo {
    
    private final String advertisingId;
    private final boolean limitTracking;

    AdvertisingIdInfo(String id, boolean isLimitTracking) {
        this.advertisingId = id;
        this.limitTracking = isLimitTracking;
    }

    public String getAdvertisingId() {
        return this.advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return this.limitTracking;
    }
}
