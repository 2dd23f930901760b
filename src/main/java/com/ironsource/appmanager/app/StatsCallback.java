/*
 * Forwards the advertising-id lookup result to analytics as two user dimensions.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.internal.advertising.AdvertisingIdInfo;
import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

class StatsCallback implements ResponseCallback<AdvertisingIdInfo> {
    final AppPreparationManager outer;

    StatsCallback(AppPreparationManager outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(AdvertisingIdInfo adIdInfo) {
        // A null result sends nothing. Otherwise dimension 17 gets the limit-ad-tracking flag as
        // the string "true" or "false", and dimension 13 gets the advertising id.
        if (adIdInfo != null) {
            AnalyticsManager.getInstance().sendUserDimension(17,
                                                        String.valueOf(adIdInfo.isLimitAdTrackingEnabled()));
            AnalyticsManager.getInstance().sendUserDimension(13,
                                                        adIdInfo.getAdvertisingId());
        }
    }
}
