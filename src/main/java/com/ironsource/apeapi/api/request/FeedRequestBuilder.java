package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.api.FeedValidator;
import com.ironsource.apeapi.api.NonEmptyFeedValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable builder for FeedRequest; fields are package-private so the FeedRequest constructor reads
 * them directly.
 */
public class FeedRequestBuilder {
    
    String               url;
    int                  code;
    Map<String, String>  headers;
    Integer              priority;
    long                 maxAge      = 0;
    int                  retries     = 0;
    int                  timeoutMs   = Integer.MAX_VALUE;
    FeedValidator        policy;
    

    public FeedRequestBuilder(String url, int code) {
        this.url = url;
        this.code = code;
        this.headers = new HashMap<String, String>();
        // Every request gets a NonEmptyFeedValidator, since no setter for policy exists here.
        this.policy = new NonEmptyFeedValidator(); // default policy
    }

    /**
     * Set the extra params merged into the request's device descriptor.
     *
     * @param headers
     * @return
     */
    public FeedRequestBuilder setSettings(Map<String, String> headers) {
        // Stores the caller's map as is; passing null replaces the empty default map with null.
        this.headers = headers;
        return this;
    }

    /**
     * Set the local cache max age. <br>
     * default = 0 (no caching) <br>
     * values < 0 will ignore the cache and always request a fresh feed;
     *
     * @param maxAge the max age in millisecond
     * @return
     */
    public FeedRequestBuilder setCacheTtl(long maxAge) {
        this.maxAge = maxAge;
        return this;
    }

    /**
     * Set the filter mode: 0 = no filters, 2 = keep only installed apps, others drop installed apps.<br>
     * default = 0.
     * 
     * @param retries
     * @return
     */
    public FeedRequestBuilder setPage(int retries) {
        this.retries = retries;
        return this;
    }

    
    /**
     * Set the number of apps each feed keeps when the feed names no maxAppsToDisplay.<br>
     * default = Integer.MAX_VALUE.
     *
     * @param timeoutMs
     * @return
     */
    public FeedRequestBuilder setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Set the number of products asked for; none is sent when unset.
     */
    public FeedRequestBuilder setCount(int count) {
        this.priority = count;
        return this;
    }

    /**
     * Build a new instance of FeedRequest using the given params.
     * 
     * @return FeedRequest new instance of ready feed req configuration. 
     */
    public FeedRequest build() {
        // Each call makes a new FeedRequest from the builder's current values, so one builder can
        // produce several requests.
        FeedRequest config = new FeedRequest(this);
        return config;
    }
}
