/*
 * The contract every report sink meets: one method for each kind of report, from custom dimensions
 * and errors to screens and funnel steps. getHitTypeMask tells the caller which kinds to send
 * here.
 */
package com.ironsource.appmanager.analytics.reporting;

import android.util.SparseArray;

/**
 * A sink for the app's reports. getHitTypeMask is the bit mask of the hit types it takes: 1 user
 * custom dimension, 2 session custom dimension, 4 conversion, 8 user, 16 self update, 64 ui, 128
 * technical, 512 screen, 1024 error, 2048 funnel.
 */
public interface AnalyticsTracker {

    void sendUserDimension(int index, String value);

    void sendSessionDimension(int index, String value);

    void sendError(ErrorInfo errorInfo);

    void sendConversion(String action, String label, String banner, String appName, String appPackage, boolean alreadyInstalled, SparseArray<String> dimensions);

    void sendUser(String action, String label);

    void sendSelfUpdate(String action, String label);

    void sendUi(String action, String label);

    void sendTechnical(String action, String label);

    void sendScreenWithDimensions(String screen, SparseArray<String> dimensions);

    void sendOobeFunnel(FunnelStep funnelStep);

    void sendCustomerInfo(String brand, String customer, String environment);

    void sendUserTestId(String userTestId);

    void sendInstallSource(String installSource);

    /**
     * Bits combine by OR; for example, 512 | 1024 = 1536 takes only screen and error hits.
     */
    int getHitTypeMask();
}
