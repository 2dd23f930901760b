/*
 * Supplies Retrofit adapter builders and a lazily created OkHttp client that is reused by every
 * request once it exists.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.log.APELogManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;

class HttpClientFactory {

    static RestAdapter.Builder createBuilder(String endPointUrl, Client client) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endPointUrl)
                .setClient(client);
        // Full request and response logging is enabled only when debug mode was set in the
        // settings passed to init.
        if (APELogManager.DEBUG_ENABLED) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        }
        return builder;
    }

    private static OkHttpClient httpClient;

    static OkHttpClient getClient() {
        if (httpClient == null) {
            initClient();
        }
        return httpClient;
    }

    private static void initClient() {
        // initiate client
        httpClient = new OkHttpClient();
        // Both the connect and read timeouts are 20 seconds.
        httpClient.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
    }
}
