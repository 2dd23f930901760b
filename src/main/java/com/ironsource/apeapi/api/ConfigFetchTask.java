/*
 * Sends the device info to the config endpoint once it is ready, and hands the response to
 * ConfigResponseCallback along with whether the new values apply in this run.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.network.ConfigFetchRequest;

import retrofit.RestAdapter;

class ConfigFetchTask implements ResponseCallback<DeviceInfo> {

    final String cacheKey;
    final boolean useNewConfig;
    final RemoteConfig remoteConfig;

    ConfigFetchTask(RemoteConfig remoteConfig, String key, boolean shouldUseNewConfigInCurrentAppRun) {
        this.remoteConfig = remoteConfig;
        cacheKey = key;
        useNewConfig = shouldUseNewConfigInCurrentAppRun;
    }

    @Override
    public void onResult(DeviceInfo deviceInfo) {
        // Built inside onResult, so the adapter uses the base URL, cache and TTL that RemoteConfig
        // holds when device info arrives, not when the task was queued.
        ConfigFetchRequest cfr = new ConfigFetchRequest(HttpClientFactory.getClient()
                , remoteConfig.cache
                , remoteConfig.cacheTtl
                , cacheKey);

        RestAdapter adapter = HttpClientFactory.createBuilder(remoteConfig.baseUrl, cfr).build();
        APEAPIService service = adapter.create(APEAPIService.class);
        // The full device info JSON is sent as a string parameter with the auth token.
        String json = deviceInfo.toJsonString();
        service.getConfig(json, remoteConfig.authToken, new ConfigResponseCallback(this));
    }
}
