/*
 * Gson model for one delivery method. Its type becomes AppData's install type, and its properties
 * supply the URLs, signatures and package details.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryMethod implements Serializable {

    @SerializedName("type")
    private String type;
    @SerializedName("properties")
    private DeliveryProperties properties;

    public DeliveryProperties getProperties() {
        return properties;
    }

    public String getType() {
        return type;
    }
}
