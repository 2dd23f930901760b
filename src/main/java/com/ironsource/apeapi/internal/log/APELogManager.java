/*
 * Sends info, warning and error lines to the EventListener of the current settings. Each call
 * looks up the logger again, so a logger set by a later init applies to the next line.
 */
package com.ironsource.apeapi.internal.log;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ApiSettings;
import com.ironsource.apeapi.api.EventListener;

/**
 * The library's log: in debug mode it passes each line to the logger of the settings given to
 * init; otherwise nothing is logged.
 */
public class APELogManager {

    /**
     * Set by init from the settings' debug mode (default no log).
     */
    public static boolean DEBUG_ENABLED;

    /**
     * Every log method takes a scope argument, but the scope does not change where a line goes.
     */
    public enum ELogScope {
        LIB_DEVELOPER
    }

    public static void logInfo(String message, ELogScope scope) {
        EventListener logger = getLogger();
        if (logger != null) {
            logger.onInfo(message);
        }
    }

    public static void logWarning(String message, ELogScope scope) {
        EventListener logger = getLogger();
        if (logger != null) {
            logger.onWarning(message);
        }
    }

    public static void logError(String message, ELogScope scope) {
        EventListener logger = getLogger();
        if (logger != null) {
            logger.onError(message);
        }
    }

    private static EventListener getLogger() {
        ApiSettings settings = APEAPIManager.INSTANCE.getSettings();
        // Both checks must pass. With DEBUG_ENABLED false, or before any settings exist, the
        // result is null and the line is dropped.
        return !DEBUG_ENABLED || settings == null ? null : settings.getLogger();
    }
}
