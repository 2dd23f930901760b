/*
 * Resolves an offer's click URL to a market URL by loading it in a WebView and following its
 * navigation, with a bounded number of attempts. resolve claims the resolver through a
 * synchronized availability flag, stores the request in fields that the helper classes read
 * directly, and posts a LoadUrlTask to the caller's handler. PageLoadClient and ResolveTimeoutTask
 * then drive success, retry or failure, and they release the flag on success or final failure.
 * Every listener callback goes through mainHandler. While a resolve is running, further calls are
 * dropped with only a log.
 */
package com.ironsource.appmanager.offers;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.ironsource.appmanager.log.Logger;

public class UrlResolver {
    String clickUrl;
    String packageName;
    WebView webView;
    /**
     * Handler whose thread runs each LoadUrlTask and so creates and drives the WebView; it is
     * supplied per resolve call.
     */
    private Handler resolveHandler;
    Handler mainHandler;
    /**
     * Recreated by each LoadUrlTask on the resolve thread; PageLoadClient posts and cancels
     * timeout tasks on it.
     */
    Handler timeoutHandler;
    ResolveListener listener;
    Context context;
    private boolean available;
    int maxAttempts;
    /**
     * Number of the current attempt: reset to 0 by resolve and incremented by attemptLoad before
     * each load.
     */
    int attemptCount;
    /**
     * Milliseconds of quiet after an error or an unresolved page finish before a
     * ResolveTimeoutTask runs.
     */
    long pageFinishedDelay;

    public UrlResolver(Context context ,long pageFinishedDelay,int maxAttempts){
        this.maxAttempts = maxAttempts;
        Logger.logDebug("pageFinishedValidationDelay:" + pageFinishedDelay);
        // Stores the application context, which outlives any activity passed in, for creating the
        // WebView.
        this.context = context.getApplicationContext();
        this.pageFinishedDelay = pageFinishedDelay;
        setAvailable(true);
    }

    public void resolve(String appPackageName,String clickUrl,Handler resolveHandler, ResolveListener listener){
        Logger.logDebug("appPackageName:" + appPackageName + " , clickUrl:" + clickUrl);

        // A null or empty package name returns before the flag is taken, so no callback fires.
        if(TextUtils.isEmpty(appPackageName)){
            Logger.logError("invalid package. do nothing");
            return;
        }
        // A busy resolver ignores the call without notifying the new listener.
        if (!isAvailable()) {
            Logger.logError("resolver is currently working. do not resolve url");
            return;
        }
        setAvailable(false);

        // Reset only once the flag is taken, so every new resolve starts again at attempt 1 and a
        // running one keeps its count.
        this.attemptCount = 0;
        this.resolveHandler = resolveHandler;
        this.packageName = appPackageName;
        this.clickUrl = clickUrl;
        this.listener = listener;
        // Handler() binds to the calling thread's looper, so every listener callback arrives on
        // the thread that called resolve; that thread must have a looper.
        mainHandler = new Handler();
        attemptLoad();
    }

    /**
     * Stops only the current page load; the availability flag and any pending timeout task are
     * left as they are.
     */
    public void stop() {
        Logger.logCalled();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    final void attemptLoad() {
        // Incremented on the calling thread before the task is posted, so attemptLabel reports
        // this attempt's number from here on.
        this.attemptCount++;

        Logger.logDebug("attempt number: " + this.attemptCount + " to resolve: appPackageName:" + packageName + " , clickUrl:" + clickUrl);

        resolveHandler.post(new LoadUrlTask(this));
    }

    /**
     * Getter for the availability flag.
     *
     * @return <code>true</code> if no resolution is currently running
     */
    private synchronized boolean isAvailable() {
        Logger.logDebug("mIsAvailableForResolving:" + available);
        return available;
    }

    /**
     * Setter for the availability flag.
     *
     * @param available current flag state to be set
     */

    final synchronized void setAvailable(boolean available) {
        Logger.logDebug("from:" + this.available + ", to:" + available);
        this.available = available;
    }

    /**
     * Called by the first LoadUrlTask on the resolve handler's thread; JavaScript and DOM storage
     * are enabled so pages that navigate through script can run.
     */
    final void initWebView() {
        webView = new WebView(this.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setDomStorageEnabled(true);

        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    final void notifyFailure(String packageName, String originalUrl, String failingUrl, String failureReason, String attemptNumber) {
        // Failure and retry notices go through mainHandler, so the listener gets them on the
        // thread that called resolve rather than on the resolve thread.
        mainHandler.post(new FailureNotifier(this, packageName, originalUrl, failingUrl, failureReason, attemptNumber));
    }

    final void notifyRetry(String packageName, String originalUrl, String failingUrl, String failureReason, String attemptNumber) {
        mainHandler.post(new RetryNotifier(this, packageName, originalUrl, failingUrl, failureReason, attemptNumber));
    }

    final String attemptLabel() {
        // Formats the progress label; for example attemptCount 2 and maxAttempts 3 give "2 of 3".
        return this.attemptCount + " of " + maxAttempts;
    }

}
