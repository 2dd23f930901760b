package com.ironsource.appcloud.analytics;

/**
 * One method per log level, verbose through error, each taking the full message.
 */
public interface IAppCloudAnalyticsLogger {

    /**
     * Interface to be implemented to provide a string logger to be used by AppCloudAnalytics.
     */

    void v(String message);
    void d(String message);
    void i(String message);
    void w(String message);
    void e(String message);
}
