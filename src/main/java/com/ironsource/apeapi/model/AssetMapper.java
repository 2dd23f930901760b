/*
 * Groups a list of assets by type into an icon, a banner, a cover image and screenshots, and
 * exposes the icon and screenshots.
 */
package com.ironsource.apeapi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds assets categorized by their type
 */
public class AssetMapper implements Serializable {

    private String icon;
    private ArrayList<String> screenshots = new ArrayList<String>();
    private String banner;
    private String coverImg;

    AssetMapper(List<Asset> assets) {
        // A null list leaves every single-valued field null and the screenshot list empty.
        if (assets == null)
            return;

        for (Asset asset : assets) {
            // Types other than the four listed are ignored. Screenshots accumulate in list order,
            // while icon, banner and cover image keep the last matching asset.
            switch (asset.getType()) {
                case ("icon"):
                    this.icon = asset.getUrl();
                    break;
                case ("banner"):
                    this.banner = asset.getUrl();
                    break;
                case ("coverImg"):
                    this.coverImg = asset.getUrl();
                    break;
                case ("screenshot"):
                    this.screenshots.add(asset.getUrl());
                    break;
            }
        }
    }


    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }
}
