/*
 * Runs once the device identity is ready and issues one feed fetch. It builds a Retrofit adapter
 * for this request whose Gson converter sends the app list type through AppDataDeserializer, and
 * whose HTTP client is a ConfigFetchRequest bound to the loader's cache, this request's cache TTL
 * and its tag. The response goes to FeedResponseCallback. The loader's base URL, token and cache
 * are read when the result arrives, not when requestFeed ran.
 */
package com.ironsource.apeapi.api;

import com.google.gson.GsonBuilder;
import com.ironsource.apeapi.model.deserializer.AppDataDeserializer;
import com.ironsource.apeapi.api.request.FeedRequest;
import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.network.ConfigFetchRequest;
import com.ironsource.apeapi.internal.log.APELogManager;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

class FeedCallback implements ResponseCallback<DeviceInfo> {

    final FeedLoader loader;
    final FeedRequest feedRequest;
    final String requestTag;
    final String feedId;

    FeedCallback(FeedLoader feedLoader, FeedRequest feedRequest, String requestTag, String feedId) {
        this.loader = feedLoader;
        this.feedRequest = feedRequest;
        this.requestTag = requestTag;
        this.feedId = feedId;
    }

    @Override
    public void onResult(DeviceInfo clientDescriptor) {
        Map<String, String> extraParams = CountParams.buildCountParams(this.feedRequest);
        // The token's captured type is ArrayList<AppData>, so only fields of exactly that type are
        // routed to AppDataDeserializer.
        Type type = new FeedListTypeToken(this).getType();
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(type, new AppDataDeserializer())
                .setExclusionStrategies(new TokenExclusionStrategy(this));
        long cacheTTL = this.feedRequest.getCacheTtl();
        // A new client wrapper and adapter are built for each request because they carry this
        // request's TTL and tag, while the underlying OkHttp client is shared.
        ConfigFetchRequest configFetchRequest = new ConfigFetchRequest(HttpClientFactory.getClient(), loader.cache, cacheTTL, this.requestTag);
        // The descriptor JSON includes the request's own params as extras and is sent as the "cd"
        // query parameter.
        String clientDescriptorString = clientDescriptor.toJsonStringWithExtras(feedRequest.getParams());
        APELogManager.logInfo("clientDescriptorString: " + clientDescriptorString, APELogManager.ELogScope.LIB_DEVELOPER);
        RestAdapter restAdapter = HttpClientFactory.createBuilder(loader.baseUrl, configFetchRequest)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .build();
        // The call is asynchronous; FeedResponseCallback receives this object and so reaches the
        // loader, the request and the tag.
        restAdapter.create(APEAPIService.class)
                .getFeed(feedId, clientDescriptorString, loader.token, extraParams, new FeedResponseCallback(this));
    }
}
