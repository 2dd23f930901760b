package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.api.FeedValidator;

import java.util.Map;

/**
 * Read-only snapshot of a FeedRequestBuilder, created only through build() because the
 * constructor is package-private.
 */
public class FeedRequest {

    private final Map<String, String>  headers;
    private final String               url;
    private final int                  code;
    private final long                 maxAge;
    private final Integer              priority;
    private final int                  retries;
    private final int                  timeoutMs;
    private final FeedValidator        policy;

    /**
     * package private CTOR from builder
     *
     * @param configBuilder
     */
    FeedRequest(FeedRequestBuilder configBuilder) {
        // The map reference is shared with the builder, not copied, so later changes to that map
        // show through here.
        this.headers = configBuilder.headers;
        this.maxAge = configBuilder.maxAge;
        this.priority = configBuilder.priority;
        this.retries = configBuilder.retries;
        this.timeoutMs = configBuilder.timeoutMs;
        this.url = configBuilder.url;
        this.code = configBuilder.code;
        this.policy = configBuilder.policy;
    }

    public Map<String, String> getParams() {
        return this.headers;
    }

    public String getFeedId() {
        return this.url;
    }

    public int getListenerId() {
        return this.code;
    }

    public long getCacheTtl() {
        return this.maxAge;
    }

    public Integer getCount() {
        return this.priority;
    }

    public int getFilterMode() {
        return this.retries;
    }

    public int getMaxAppsToDisplay() {
        return this.timeoutMs;
    }
    
    public FeedValidator getFeedValidator() {
        return this.policy;
    }

}
