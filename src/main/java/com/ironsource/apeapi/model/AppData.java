/*
 * Gson fills the annotated fields from one app JSON object, and the catalog details arrive
 * separately as a CatalogInfo through setDeliveryInfo. resolve must then run to copy catalog,
 * delivery and asset data into flat fields, because the getters and toDisplayItem read only those
 * flat fields. Selection starts equal to the server's preselect flag and can then change
 * independently of it.
 */
package com.ironsource.apeapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Holds a single app data
 * deserialized from server response
 */
public class AppData implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("rating")
    private float rating;
    @SerializedName("category")
    private Category category;
    @SerializedName("install_count")
    private String installCount;
    @SerializedName("assets")
    private ArrayList<Asset> assets;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("properties")
    private Map<String, String> properties;
    @SerializedName("preselect")
    private boolean preselect;
    /**
     * resolve overwrites this with preselect, so any value read from JSON is discarded.
     */
    private boolean selected;

    private String catalog;
    private String catalogAppId;
    private String installType;

    /**
     * Defaults to an empty CatalogInfo, so resolve without setDeliveryInfo gives a null app id and
     * the catalog label "unknown (0)".
     */
    private CatalogInfo deliveryInfo = new CatalogInfo();

    private AssetMapper assetMapper;
    private String primarySignature;
    private String secondarySignature;
    private String deliveryUrl;
    private String clickUrl;
    private String impressionUrl;
    private String[] permissions;
    private long versionCode;
    private long size;

    /**
     * Call after deserialization and setDeliveryInfo. If assets is null the asset mapper stays
     * null, which AppDataValidator rejects. If delivery info is null, catalog, app id and every
     * delivery field stay null.
     */
    public void resolve() {
        this.selected = preselect;
        if (assets != null)
            assetMapper = new AssetMapper(assets);
        if (deliveryInfo != null) {
            catalogAppId = deliveryInfo.getCatalogAppId();
            catalog = describeCatalog(deliveryInfo.getCatalogId());
            ArrayList<DeliveryMethod> deliveryMethods = deliveryInfo.getDeliveryMethods();
            // Only the first delivery method is read. Its type becomes the install type even when
            // it has no properties; in that case URLs, signatures, permissions, version code and
            // size stay at their defaults.
            if (deliveryMethods != null && !deliveryMethods.isEmpty()) {
                DeliveryMethod deliveryMethod = deliveryMethods.get(0);
                DeliveryProperties dp = deliveryMethod.getProperties();
                installType = deliveryMethod.getType();
                if (dp != null) {
                    primarySignature = dp.getPrimarySignature();
                    secondarySignature = dp.getSecondarySignature();
                    deliveryUrl = dp.getDeliveryUrl();
                    clickUrl = dp.getClickUrl();
                    impressionUrl = dp.getImpressionUrl();
                    permissions = dp.getPermissions();
                    versionCode = dp.getVersionCode();
                    size = dp.getSize();
                }
            }
        }
    }

    /**
     * Wraps the data as the display data model object AppInfo
     * for views and list adapters.
     */
    public AppInfo toDisplayItem() {
        // Built entirely from the flattened fields, so resolve must have run first and produced an
        // asset mapper for the icon lookup.
        return new AppInfo(catalogAppId, name, preselect, catalog, assetMapper.getIcon(),
                deliveryUrl, clickUrl, primarySignature, secondarySignature, installType, properties);
    }

    public float getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getInstallCount() {
        return installCount;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getDeliveryUrl() {
        return deliveryUrl;
    }

    public String getInstallType() {
        return installType;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPreselect() {
        return preselect;
    }

    public String getCatalogAppId() {
        return catalogAppId;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public AssetMapper getAssetMapper() {
        return assetMapper;
    }

    /**
     * Maps the known catalog ids to labels; any other id gives a label such as "unknown (7)".
     * Locale.US keeps the digits ASCII.
     */
    private String describeCatalog(int catalogId) {
        String description;
        switch (catalogId) {
            case 4:
                description = "curated";
                break;
            case 3:
                description = "google play import";
                break;
            case 5:
                description = "mc";
                break;
            default:
                description = String.format(Locale.US, "unknown (%d)", catalogId);
        }

        return description;
    }

    /**
     * FeedLoader clears both preselect and selected when it caps the number of preselected items.
     */
    public void setPreselect(boolean preselect) {
        this.preselect = preselect;
    }

    /**
     * Replacing the delivery info leaves the flat fields unchanged until resolve runs again.
     */
    public void setDeliveryInfo(CatalogInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }
}
