/*
 * Told when config values are ready, or given the message of a failed fetch.
 */
package com.ironsource.apeapi.api;

public interface ConfigListener {
    void onConfigReady();
    void onConfigError(String errorMessage);
}
