/*
 * Holds one offered app's display text, links, signatures and report data in final fields, all set
 * by a single constructor. A getter reads each field, and no setter exists, so no field is
 * reassigned after construction.
 */
package com.ironsource.apeapi.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The display and offer data of one app, made by AppData.toDisplayItem(); kept in intents and
 * prefs, so it is Serializable.
 */
public class AppInfo implements Serializable {

    private final String packageName;
    private final String title;
    private final boolean preselected;
    private final String catalog;
    private final String iconUrl;
    private final String deliveryUrl;
    private final String clickUrl;
    private final String primarySignature;
    private final String secondarySignature;
    private final String installType;
    /**
     * The map is kept by reference, not copied, so later changes to the caller's map show through
     * here. Serialising also needs the map's runtime class to be Serializable.
     */
    private final Map<String, String> reportProperties;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public AppInfo(String packageName, String title, boolean preselected, String catalog, String iconUrl,
                   String deliveryUrl, String clickUrl, String primarySignature, String secondarySignature,
                   String installType, Map<String, String> reportProperties) {
        this.packageName = packageName;
        this.title = title;
        this.preselected = preselected;
        this.catalog = catalog;
        this.iconUrl = iconUrl;
        this.deliveryUrl = deliveryUrl;
        this.clickUrl = clickUrl;
        this.primarySignature = primarySignature;
        this.secondarySignature = secondarySignature;
        this.installType = installType;
        this.reportProperties = reportProperties;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPreselected() {
        return preselected;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeliveryUrl() {
        return deliveryUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getPrimarySignature() {
        return primarySignature;
    }

    public String getSecondarySignature() {
        return secondarySignature;
    }

    /**
     * The first delivery method's type: "apk" or "play".
     */
    public String getInstallType() {
        return installType;
    }

    public Map<String, String> getReportProperties() {
        return reportProperties;
    }
}
