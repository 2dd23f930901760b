/*
 * Declares a single-method callback that receives one result of type G.
 */
package com.ironsource.apeapi.internal.callback;

public interface ResponseCallback<G> {
    void onResult(G result);
}
