/*
 * Watches the WebView's navigation during one load attempt and decides its outcome. A navigation
 * to a market URL counts as resolved: it is reported through the main handler, and the next
 * page-finished event reports success and marks the resolver available again. An error, or a page
 * that finishes without such a redirect, arms a timeout task on the timeout handler. Any later
 * navigation or page start cancels that task, so only a quiet period of pageFinishedDelay leads to
 * a retry or a failure.
 */
package com.ironsource.appmanager.offers;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.apeapi.internal.util.UrlUtils;
import com.ironsource.appmanager.log.Logger;

import java.text.MessageFormat;

class PageLoadClient extends WebViewClient {

    final UrlResolver resolver;

    private ResolveTimeoutTask timeoutTask;
    String packageName;
    /**
     * Set once a market URL has been intercepted; it decides whether onPageFinished ends the
     * attempt as a success or arms a timeout.
     */
    private boolean pageFinished;



    public PageLoadClient(UrlResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
        pageFinished = false;
    }

    /**
     * overriding WebViewClient method
     * <p/>
     * WebView delegates most of the content rendering and navigation controls to the WebViewClient.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean urlLoadOverrode = true;
        String googlePlayUrl = UrlUtils.toMarketUri(url);
        Logger.logDebug("googlePlayFormattedUrl:" + googlePlayUrl);
        cancelTimeout();
        // A market URL is consumed here by returning true, so the WebView does not load it; any
        // other URL returns false and the WebView follows it. A null context also falls through to
        // the normal load.
        if ((resolver.context != null) && UrlUtils.isMarketUrl(googlePlayUrl)) {
            this.pageFinished = true;
            resolver.mainHandler.post(new ResolvedUrlNotifier(this, googlePlayUrl));
        } else {
            urlLoadOverrode = false;
        }
        return urlLoadOverrode;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        String failureReason = MessageFormat.format("Received Error - {0} - {1}", errorCode, description);
        // An error does not fail the attempt at once; it only arms the timeout, which a later
        // navigation can still cancel.
        scheduleTimeout(failureReason, failingUrl);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.logDebug("url:" + url);
        super.onPageStarted(view, url, favicon);
        cancelTimeout();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logDebug("url:" + url);
        super.onPageFinished(view, url);
        // After a market redirect, the end of the current page ends the resolve as a success and
        // frees the resolver for the next call.
        if (pageFinished) {
            resolver.mainHandler.post(new PageFinishedNotifier(this));
            resolver.setAvailable(true);
        } else {
            // A finish without a market redirect arms the timeout instead of failing, giving the
            // page pageFinishedDelay to navigate further.
            scheduleTimeout("Page Finished", url);
        }
    }

    private void scheduleTimeout(String failureReason, String failingUrl) {
        Logger.logCalled();
        // Only one timeout is pending at a time; any earlier one is removed before the new one is
        // posted.
        cancelTimeout();
        timeoutTask = new ResolveTimeoutTask(this, failureReason, failingUrl);
        resolver.timeoutHandler.postDelayed( timeoutTask, resolver.pageFinishedDelay);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            resolver.timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }


}
