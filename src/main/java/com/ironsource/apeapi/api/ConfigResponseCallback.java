/*
 * Finishes a config fetch: on success it applies the JSON and signals readiness, and on failure it
 * logs, clears initInProgress and reports the message to listeners.
 */
package com.ironsource.apeapi.api;

import com.google.gson.JsonElement;
import com.ironsource.apeapi.internal.log.APELogManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ConfigResponseCallback implements Callback {

    final ConfigFetchTask request;

    ConfigResponseCallback(ConfigFetchTask request) {
        this.request = request;
    }

    @Override
    public void success(Object result, Response response) {
        handleConfigResponse((JsonElement) result, response);
    }

    /**
     * When useNewConfig is false, cached values are already in use for this run, so a successful
     * response is not applied here.
     */
    public void handleConfigResponse(JsonElement json, Response response) {
        // success
        if (request.useNewConfig) {
            request.remoteConfig.applyRemoteJson(json.toString());
            request.remoteConfig.initInProgress = false;
            request.remoteConfig.onConfigReady();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {

        APELogManager.logWarning("config init failed", APELogManager.ELogScope.LIB_DEVELOPER);
        // Cleared before the useNewConfig check, so a later init call is not turned away as
        // already in progress.
        request.remoteConfig.initInProgress = false;

        if (request.useNewConfig) {
            for (ConfigListener listener : request.remoteConfig.listeners) {
                listener.onConfigError(retrofitError.getMessage());
            }
        }
    }
}
