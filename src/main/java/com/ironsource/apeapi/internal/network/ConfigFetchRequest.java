/*
 * Serves GET requests for one tag from a CacheStore while the stored row is younger than maxAge,
 * and otherwise calls the network. A successful network body is read fully, stored under the tag
 * in place of the old row, and returned as a new in-memory response. Non-GET requests bypass the
 * cache. fetchFromNetwork is protected and is the only network path the GET branch uses, so
 * subclasses can replace it.
 */
package com.ironsource.apeapi.internal.network;

import android.text.TextUtils;

import com.ironsource.apeapi.internal.cache.CacheEntry;
import com.ironsource.apeapi.internal.cache.CacheStore;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

/**
 *
 * ConfigFetchRequest serves GET requests from the local cache while it is
 * up to date, otherwise loads them from the network and refreshes the cache.
 *
 */
public class ConfigFetchRequest extends OkClient {

    /**
     * Shared by all instances and incremented per construction; its value appears only in log
     * lines to tell requests apart.
     */
    private static long requestCounter = 0L;

    private final long requestId;
    private final CacheStore cache;
    private final long maxAge;
    private final String tag;


    public ConfigFetchRequest(OkHttpClient client, CacheStore store, long maxAge, String tag) {
        super(client);

        requestId = requestCounter++;

        cache = store;
        this.maxAge = maxAge;
        this.tag = tag;
    }

    @Override
    public Response execute(Request request) throws IOException {
        APELogManager.logInfo("mCurrentRequestID:" + requestId + ", mRequestTag:" + tag + ", url: " + request.getUrl(), APELogManager.ELogScope.LIB_DEVELOPER);

        Response response = null;
        boolean fromCache = false;

        // response is not cachable, fetch from network and return
        if (!"GET".equals(request.getMethod())) {
            // Non-GET calls go straight to the client and are never stored in the cache.
            response = super.execute(request);
        } else {
            String url = request.getUrl();

            // The lookup uses the tag, not the url, so different urls sharing one tag share one
            // cached body.
            CacheEntry entry = cache.findByTag(tag);


            if (entry != null) {
                long age = System.currentTimeMillis() - entry.getTimestamp();
                // For example, with maxAge 60000 and a row written 30000 ms ago, age 30000 < 60000
                // and the cache is used. At exactly 60000 ms, the network is called.
                boolean isCacheUpToDate = age < maxAge;
                APELogManager.logInfo("mCurrentRequestID:" + requestId + ", cache hit! isCacheUpToDate:" + isCacheUpToDate, APELogManager.ELogScope.LIB_DEVELOPER);

                if (isCacheUpToDate) {
                    fromCache = true;

                    // if cache is up to date then we will return it right away.
                    APELogManager.logInfo("mCurrentRequestID:" + requestId + ", returning cache response", APELogManager.ELogScope.LIB_DEVELOPER);

                    List<Header> headers = new ArrayList<Header>();
                    Header h = new Header("FAKE_CACHE_HEADER_KEY", "FAKE_CACHE_HEADER_VALUE");
                    headers.add(h);
                    // Builds a synthetic response from the stored status and body, with an empty
                    // reason and a single marker header.
                    response = new Response(url, entry.getStatus(), "", headers, new TypedString(entry.getData()));
                }
            }

            if (!fromCache) {
                // request from network
                response = fetchFromNetwork(request);

                // only responses with status code between 200 - 299 are cached
                boolean isSuccess = isSuccess(response);

                APELogManager.logInfo("mCurrentRequestID:" + requestId + ", isRequestSuccess:" + isSuccess, APELogManager.ELogScope.LIB_DEVELOPER);

                // A non-2xx network response is returned as is and leaves the old row in place.
                if (isSuccess) {
                    String data = readBody(response);

                    // An empty body after a successful status throws IOException before the cache
                    // is touched, so the old row survives.
                    if (TextUtils.isEmpty(data)) {
                        throw new IOException("Empty string in response body");
                    }

                    // if there is a cached item, we will refresh it here
                    if (entry != null) {
                        APELogManager.logInfo("mCurrentRequestID:" + requestId + ", removing from cache", APELogManager.ELogScope.LIB_DEVELOPER);
                        // Removal deletes all rows with this tag, and only then is the fresh row
                        // inserted.
                        cache.remove(entry);
                    }

                    // A failed insert yields null, which is only logged; the network data is still
                    // returned.
                    CacheEntry inserted = cache.insert(url, data, response.getStatus(), tag);
                    boolean isInserted = !(inserted == null);
                    APELogManager.logInfo("mCurrentRequestID:" + requestId + ", insertedSuccessfullyToCache:" + isInserted, APELogManager.ELogScope.LIB_DEVELOPER);

                    // the body stream was consumed, so return a response with the read copy
                    response = new Response(
                            url, response.getStatus(), response.getReason()
                            , response.getHeaders(), new TypedString(data)
                    );

                }
            }
        }

        return response;
    }

    protected Response fetchFromNetwork(Request request) throws IOException {
        APELogManager.logInfo("mCurrentRequestID:" + requestId + ", called", APELogManager.ELogScope.LIB_DEVELOPER);
        return super.execute(request);
    }

    /**
     * Lines are joined with their line breaks dropped, using the platform default charset. A body
     * of "a\nb" becomes "ab".
     */
    private String readBody(Response response) throws IOException {
        String result = null;

        StringBuilder sb = new StringBuilder();
        InputStream in = null;

        // Reading consumes the body stream, which is why execute rebuilds the response with the
        // text it read.
        TypedInput inp = response.getBody();
        in = inp.in();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String nextLine;
        try {
            while ((nextLine = reader.readLine()) != null) {
                sb.append(nextLine);
            }
        } finally {
            reader.close();
        }

        result = sb.toString();
        return result;
    }

    private boolean isSuccess(Response response) {
        boolean success = false;

        int status = response.getStatus();
        APELogManager.logInfo("mCurrentRequestID:" + requestId + ", status:" + status, APELogManager.ELogScope.LIB_DEVELOPER);
        // 204 counts as success, while 304 or 199 does not and is returned without caching.
        success = status >= 200 && status < 300;
        return success;
    }

}
