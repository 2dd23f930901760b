/*
 * Static helpers that check the scope against the current logger and the DEBUG flag, then pass the
 * message to the logger at debug, info or error level.
 */
package com.ironsource.appcloud.analytics;

/**
 * The library's log front. USER messages go to the logger set on AppCloudAnalytics; DEV messages
 * (library internals) only in a DEBUG build. A null logger silences both.
 */
class ACALog {

    enum Scope { USER, DEV }

    /**
     * Starts as a DefaultACALogger, so USER messages are logged before any setLogger call.
     */
    static IAppCloudAnalyticsLogger logger = new DefaultACALogger();

    static void d(String message) {
        d(message, Scope.USER);
    }

    static void d(String message, Scope scope) {
        if (isLogged(scope)) {
            logger.d(message);
        }
    }

    static void i(String message, Scope scope) {
        if (isLogged(scope)) {
            logger.i(message);
        }
    }

    static void e(String message, Scope scope) {
        if (isLogged(scope)) {
            logger.e(message);
        }
    }

    static void logPerformance(String message, long startNanoTime) {
        // Integer division turns nanoseconds into whole milliseconds; for example, 2,500,000 ns
        // elapsed gives "2 ms". The line is logged in DEV scope.
        d(message + " in " + (System.nanoTime() - startNanoTime) / 1000000 + " ms", Scope.DEV);
    }

    private static boolean isLogged(Scope scope) {
        return logger != null && (scope == Scope.USER || AppCloudAnalytics.DEBUG);
    }
}
