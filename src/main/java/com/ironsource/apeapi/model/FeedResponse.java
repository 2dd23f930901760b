/*
 * Gson model for a whole feed response, holding global string properties such as
 * maxPreselectedItems and the list of feeds.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedResponse implements Serializable {

    @SerializedName("properties")
    private Map<String, String> properties;
    @SerializedName("feeds")
    private List<Feed> feeds;

    public Map<String, String> getProperties() {
        return properties;
    }

    public List<Feed> getFeeds() {
        // A missing feeds list becomes an empty mutable list, so callers can iterate over it and
        // remove from it without null checks.
        if (feeds == null)
            feeds = new ArrayList<Feed>();
        return feeds;
    }
}
