/*
 * Collects the settings of one feed request through chained setters that each return the builder.
 * build() hands the builder itself to the FeedRequest constructor. Unless changed, a request has
 * an empty params map, no count, a cache TTL of 0, filter mode 0, no display cap and a
 * NonEmptyFeedValidator.
 */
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
    
    String               feedId;
    int                  listenerId;
    Map<String, String>  params;
    /**
     * Boxed so that unset (null) can be told apart from any real count; setCount autoboxes its int
     * into it.
     */
    Integer              count;
    long                 cacheTtl         = 0;
    int                  filterMode       = 0;
    /**
     * Integer.MAX_VALUE acts as no cap on the number of apps kept.
     */
    int                  maxAppsToDisplay = Integer.MAX_VALUE;
    FeedValidator        feedValidator;
    

    public FeedRequestBuilder(String feedId, int listenerId) {
        this.feedId = feedId;
        this.listenerId = listenerId;
        this.params = new HashMap<String, String>();
        // Every request gets a NonEmptyFeedValidator, since no setter for feedValidator exists here.
        this.feedValidator = new NonEmptyFeedValidator(); // default validator
    }

    /**
     * Set the extra params merged into the request's device descriptor.
     *
     * @param params
     * @return
     */
    public FeedRequestBuilder setParams(Map<String, String> params) {
        // Stores the caller's map as is; passing null replaces the empty default map with null.
        this.params = params;
        return this;
    }

    /**
     * Set the local cache max age. <br>
     * default = 0 (no caching) <br>
     * values < 0 will ignore the cache and always request a fresh feed;
     *
     * @param cacheTtl the max age in millisecond
     * @return
     */
    public FeedRequestBuilder setCacheTtl(long cacheTtl) {
        // There is no range check, so negative values are kept as given.
        this.cacheTtl = cacheTtl;
        return this;
    }

    /**
     * Set the filter mode: 0 = no filters, 2 = keep only installed apps, others drop installed apps.<br>
     * default = 0.
     * 
     * @param filterMode
     * @return
     */
    public FeedRequestBuilder setFilterMode(int filterMode) {
        // Any int is accepted, so every value other than 0 and 2, such as 1 or -1, falls into the
        // drop-installed case.
        this.filterMode = filterMode;
        return this;
    }

    
    /**
     * Set the number of apps each feed keeps when the feed names no maxAppsToDisplay.<br>
     * default = Integer.MAX_VALUE.
     *
     * @param maxAppsToDisplay
     * @return
     */
    public FeedRequestBuilder setMaxAppsToDisplay(int maxAppsToDisplay) {
        // Zero or negative values are stored without a check.
        this.maxAppsToDisplay = maxAppsToDisplay;
        return this;
    }

    /**
     * Set the number of products asked for; none is sent when unset.
     */
    public FeedRequestBuilder setCount(int count) {
        // Once set, the count cannot be cleared back to null through this builder, because no
        // setter takes a null.
        this.count = count;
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
        return new FeedRequest(this);
    }
}
