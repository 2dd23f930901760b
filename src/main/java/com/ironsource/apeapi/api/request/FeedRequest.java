/*
 * Captures a feed request's settings as final fields copied from a FeedRequestBuilder. The
 * package-private constructor means only code in this package, such as the builder, can create
 * one. The getters then return exactly what the builder held at that moment.
 */
package com.ironsource.apeapi.api.request;

import com.ironsource.apeapi.api.FeedValidator;

import java.util.Map;

/**
 * Read-only snapshot of a FeedRequestBuilder, created only through build() because the
 * constructor is package-private.
 */
public class FeedRequest {

    private final Map<String, String>  params;
    private final String               feedId;
    private final int                  listenerId;
    private final long                 cacheTtl;
    private final Integer              count;
    private final int                  filterMode;
    private final int                  maxAppsToDisplay;
    private final FeedValidator        feedValidator;

    /**
     * package private CTOR from builder
     *
     * @param builder
     */
    FeedRequest(FeedRequestBuilder builder) {
        // The map reference is taken as is rather than copied, so this request and the builder
        // share one map object.
        this.params = builder.params;
        this.cacheTtl = builder.cacheTtl;
        // count is the only boxed number field, so it can carry null through to getCount, where
        // the int fields cannot.
        this.count = builder.count;
        this.filterMode = builder.filterMode;
        this.maxAppsToDisplay = builder.maxAppsToDisplay;
        this.feedId = builder.feedId;
        this.listenerId = builder.listenerId;
        this.feedValidator = builder.feedValidator;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getFeedId() {
        return this.feedId;
    }

    public int getListenerId() {
        return this.listenerId;
    }

    public long getCacheTtl() {
        return this.cacheTtl;
    }

    public Integer getCount() {
        return this.count;
    }

    public int getFilterMode() {
        return this.filterMode;
    }

    public int getMaxAppsToDisplay() {
        return this.maxAppsToDisplay;
    }
    
    public FeedValidator getFeedValidator() {
        return this.feedValidator;
    }

}
