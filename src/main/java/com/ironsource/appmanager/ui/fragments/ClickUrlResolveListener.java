/*
 * Turns the outcome of resolving an offer's click URL into analytics events and a Google Play
 * launch through the owning PlayShortcutFragment. Success opens the resolved URL, and failure
 * opens a market URL built from the package name, so both terminal callbacks end in openPlayUrl.
 * Every callback writes into the one trackingParams array created by resolveAndLaunch, so entries
 * written by earlier callbacks stay in later reports.
 */
package com.ironsource.appmanager.ui.fragments;

import android.util.SparseArray;

import com.ironsource.apeapi.internal.util.UrlUtils;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.ResolveListener;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;

class ClickUrlResolveListener implements ResolveListener {

    final PlayShortcutFragment fragment;
    /**
     * Shared with the caller and changed in place; resolveAndLaunch puts "play" under key 5 and
     * the click URL under key 11 before handing it over.
     */
    final SparseArray trackingParams;
    final PlayDownloadDBItem item;

    ClickUrlResolveListener(PlayShortcutFragment fragment,SparseArray trackingParams,PlayDownloadDBItem item) {
        this.fragment = fragment;
        this.trackingParams = trackingParams;
        this.item = item;
    }

    @Override
    public void onLoadStarted() {
        Logger.logCalled();
    }

    @Override
    public void onUrlResolved(String appPackage, String originalUrl, String resolvedUrl, String timeString) {
        Logger.logDebug("appPackage: " + appPackage + ", originalUrl: " + originalUrl + ", resolvedUrl: " + resolvedUrl);

        // These are the same keys a retry or failure writes, so the success event sends the time
        // string under key 10 and the resolved URL in place of the click URL under key 11.
        trackingParams.put(10, timeString);
        trackingParams.put(11, resolvedUrl);
        AnalyticsManager.getInstance().sendConversion("click url resolving - success", item.getPackageName(), item.getFeatureName(), "play",
                item.getCatalog(), item.isPreselected(), trackingParams);

        fragment.openPlayUrl(resolvedUrl);
    }

    @Override
    public void onRetry(String appPackage, String originalUrl, String failedUrl, String failureReason, String attemptNumber) {
        Logger.logDebug("resolving retrying - attempt " + attemptNumber);
        // A retry only reports an error and opens nothing; the screen waits for a success or
        // failure callback.
        trackingParams.put(10, attemptNumber);
        ErrorInfo error = new ErrorInfo("mc url resolving error", failureReason, "flow installer");
        error.withDimensions(trackingParams);
        AnalyticsManager.getInstance().sendError(error);
    }

    @Override
    public void onFailure(String appPackage, String originalUrl, String failedUrl, String failureReason, String attemptNumber) {
        Logger.logError("Failed. status: " + attemptNumber + ", appPackage: " + appPackage
                + ", originalUrl: " + originalUrl + ", failureReason: " + failureReason);

        trackingParams.put(10, attemptNumber);
        AnalyticsManager.getInstance().sendConversion("click url resolving - fail", item.getPackageName(), item.getFeatureName(), "play",
                item.getCatalog(), item.isPreselected(), trackingParams);
        ErrorInfo error = new ErrorInfo("mc url resolving error", failureReason, "flow installer");
        error.withDimensions(trackingParams);
        AnalyticsManager.getInstance().sendError(error);

        // Falls back to the plain market URL for the package, so a failed resolution still opens
        // Google Play.
        String playUrl = UrlUtils.buildMarketUrl(appPackage);
        fragment.openPlayUrl(playUrl);
    }

    @Override
    public void onResolveSuccess() {
        Logger.logCalled();
    }

}
