/*
 * Gson model for a delivery method's properties. It maps snake_case JSON keys to fields that
 * AppData.resolve copies into its own fields.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryProperties implements Serializable {

    @SerializedName("primary_signature")
    private String primarySignature;
    @SerializedName("secondary_signature")
    private String secondarySignature;
    @SerializedName("impression_url")
    private String impressionUrl;
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("delivery_url")
    private String deliveryUrl;
    /**
     * Stays null when the key is absent, and AppData then passes null along.
     */
    @SerializedName("permissions")
    private String[] permissions;
    /**
     * Missing numeric keys leave the version code and size at 0.
     */
    @SerializedName("version_code")
    private long versionCode;
    @SerializedName("size")
    private long size;

    public String getPrimarySignature() {
        return primarySignature;
    }

    public String getSecondarySignature() {
        return secondarySignature;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDeliveryUrl() {
        return deliveryUrl;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }
}
