package com.ironsource.apeapi.internal.callback;

/**
 * Success / error callback pair.
 */
public interface VerifyCallback<G, T> {
    /**
     * Called back on success.
     * 
     * @param result
     */
    void onSuccess(G result);

    /**
     * Called back on error.
     * 
     * @param error
     */
    void onError(T error);
}
