/*
 * Base class for running a single app offer. execute checks the offer it was built with, hands
 * valid ones to the subclass's run and reports invalid ones to analytics, and subclasses supply
 * both the validity check and run.
 */
package com.ironsource.appmanager.offers.execution;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.OfferOptions;

public abstract class OfferExecutor {

    private AppInfo offer;

    public OfferExecutor(AppInfo data) {
        this.offer = data;
    }

    /**
     * Runs the offer if it is valid; invalid offers are reported to analytics and dropped.
     */
    public void execute(OfferOptions options) {
        // A null offer is only logged and sends no analytics event.
        if (offer == null) {
            Logger.logError("got null data");

        } else {
            Logger.logDebug("executing offer: " + offer.getTitle() + " (" + offer.getPackageName() + "). catalog:" + offer.getCatalog() + ", installType:" + offer.getInstallType());
            if (isValid(offer)) {
                run(offer, options);
            } else {
                Logger.logError("got invalid data");
                // The invalid offer is recorded as a "dropped invalid offer" conversion with its
                // package, install type, catalog and preselection plus the options label.
                AnalyticsManager.getInstance().sendConversion("dropped invalid offer", offer.getPackageName(), options.getLabel(), offer.getInstallType(), offer.getCatalog(), offer.isPreselected(), null);
            }
        }
    }

    protected abstract void run(AppInfo data, OfferOptions options);

    protected abstract boolean isValid(AppInfo data);
}
