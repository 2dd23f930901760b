/*
 * Per-offer settings passed with an offer into the execution handlers, which read the label for
 * analytics and stored records; setters return this so calls can be chained.
 */
package com.ironsource.appmanager.offers;

import java.io.Serializable;

public class OfferOptions implements Serializable{

    private boolean enabled;
    private String label;
    private String packageName;

    /**
     * Starts disabled with an empty label.
     */
    public OfferOptions(String packageName) {
        this.packageName = packageName;
        this.enabled = false;
        this.label = "";
    }

    public OfferOptions setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        return this;
    }

    public OfferOptions setLabel(String label) {
        this.label = label;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }
}
