/*
 * Lazily builds one shared OkHttp client on first request and returns that same instance on every
 * later call.
 */
package com.ironsource.appmanager.oobe2;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();

            // 15 × 1000 ms gives a 15-second connect timeout and a 15-second read timeout.
            int timeout = 15 * 1000;

            // Configure timeouts.
            client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
            client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);

        }
        return client;
    }


}
