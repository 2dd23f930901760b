/*
 * Gson model for the catalog JSON decoded from an app's base64 token. It holds the app id, a
 * numeric catalog id that AppData turns into a label, and the delivery methods, of which AppData
 * reads only the first.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogInfo implements Serializable {

    @SerializedName("catalog_app_id")
    private String catalogAppId;
    @SerializedName("catalog_id")
    private int catalogId;
    @SerializedName("delivery_methods")
    private ArrayList<DeliveryMethod> deliveryMethods;

    public ArrayList<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getCatalogAppId() {
        return catalogAppId;
    }
}
