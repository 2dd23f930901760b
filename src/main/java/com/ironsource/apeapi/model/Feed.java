/*
 * Gson model for one feed: its id, its app list and a string property map. FeedLoader filters and
 * trims the app list in place and reads maxAppsToDisplay from the properties.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Feed implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("apps")
    private ArrayList<AppData> apps;
    @SerializedName("properties")
    private Map<String, String> properties;

    public String getId() {
        return id;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public ArrayList<AppData> getApps() {
        return apps;
    }

    /**
     * Name, icon, color and description are lookups by those keys in the property map. They return
     * null for a missing key but need the map itself to be non-null.
     */
    public String getName() {
        return properties.get("name");
    }

    public String getIcon() {
        return properties.get("icon");
    }

    public String getColor() {
        return properties.get("color");
    }

    public String getDescription() {
        return properties.get("description");
    }
}
