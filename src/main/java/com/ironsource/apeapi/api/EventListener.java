/*
 * Receives messages through one callback per level: verbose, debug, info, warning and error.
 */
package com.ironsource.apeapi.api;

public interface EventListener {
    void onVerbose(String message);
    void onDebug(String message);
    void onInfo(String message);
    void onWarning(String message);
    void onError(String message);
}
