/*
 * Gson model for an app's category object; only its name is read.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
