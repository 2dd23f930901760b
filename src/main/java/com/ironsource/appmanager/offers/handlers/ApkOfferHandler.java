/*
 * Executes offers delivered as a direct APK download. isValid requires a package name and a
 * delivery URL that matches the platform's web URL pattern, and reports the first problem it finds
 * to analytics. run records that the offer entered the download queue, then hands it to the APK
 * queue service only when the system download provider package is enabled. Otherwise it reports an
 * aborted download, with the reason under parameter key 15.
 */
package com.ironsource.appmanager.offers.handlers;

import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseArray;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.OfferOptions;
import com.ironsource.appmanager.offers.execution.OfferExecutor;
import com.ironsource.appmanager.oobe2.AndroidHelper;

public class ApkOfferHandler extends OfferExecutor {

    public ApkOfferHandler(AppInfo offerData) {
        super(offerData);
    }

    @Override
    protected boolean isValid(AppInfo offerData) {
        // The checks run in order and only the first one that fails is reported, so a missing
        // package name hides a bad URL.
        boolean isValid = false;
        if (TextUtils.isEmpty(offerData.getPackageName())) {
            AnalyticsManager.getInstance().sendError(
                    new ErrorInfo("invalid offer data", "offer has no packageName", "flow offers"));
        } else if (TextUtils.isEmpty(offerData.getDeliveryUrl())
                || !Patterns.WEB_URL.matcher(offerData.getDeliveryUrl()).matches()) {
            // Reached when the URL is empty or fails Patterns.WEB_URL; the offending value goes
            // into the error text.
            AnalyticsManager.getInstance().sendError(
                    new ErrorInfo("invalid offer data", "url '" + offerData.getDeliveryUrl() + "' is not a valid apk url", "flow offers"));
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void run(AppInfo offer, OfferOptions offerOptions) {
        Logger.logCalled();

        // Sent before the download manager check, so an offer that is then aborted reports both
        // this event and the abort.
        AnalyticsManager.getInstance().sendConversion("entered download queue",
                offer.getPackageName(),
                offerOptions.getLabel(),
                offer.getInstallType(),
                offer.getCatalog(),
                offer.isPreselected(),
                null);

        // Queueing depends on the system download provider; when that package is disabled the
        // offer is never queued.
        boolean isDownloadManagerEnabled = AndroidHelper.isPackageEnabled(
                MainApplication.getAppContext(),
                "com.android.providers.downloads");
        Logger.logDebug("isDownloadManagerEnabled = " +
                isDownloadManagerEnabled);

        if (isDownloadManagerEnabled) {
            APKOfferQueueManagerIntentService.enqueueOffer(offer,offerOptions);
        } else {
            // The abort reason goes in the params array under key 15; the other fields match the
            // queue event sent above.
            SparseArray<String> params = new SparseArray<>();
            params.put(15, "downloadManager component disabled");
            AnalyticsManager.getInstance().sendConversion("download - aborted",
                    offer.getPackageName(),
                    offerOptions.getLabel(),
                    offer.getInstallType(),
                    offer.getCatalog(),
                    offer.isPreselected(),
                    params);
        }
    }


}
