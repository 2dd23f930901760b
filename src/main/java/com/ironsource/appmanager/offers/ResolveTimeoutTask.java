/*
 * Ends a load attempt that has stayed quiet for pageFinishedDelay after an error or an unresolved
 * page finish, either retrying it or reporting final failure.
 */
package com.ironsource.appmanager.offers;

import com.ironsource.appmanager.log.Logger;

class ResolveTimeoutTask implements Runnable {

    private String failureReason;
    private String failingUrl;
    private final PageLoadClient client;

    ResolveTimeoutTask(PageLoadClient client, String failureReason, String failingUrl) {
        this.client = client;
        this.failureReason = failureReason;
        this.failingUrl = failingUrl;
    }

    @Override
    public void run() {
        UrlResolver resolver = client.resolver;
        // attemptCount already counts the current attempt, so with maxAttempts 3, attempts 1 and 2
        // retry and attempt 3 fails; with maxAttempts 1 the first timeout fails.
        boolean shouldRetry = resolver.attemptCount < resolver.maxAttempts;
        Logger.logError("Fail num: " + resolver.attemptCount + ", shouldRetry = " + shouldRetry + ", appPackage: " + client.packageName + ", originalUrl: " + resolver.clickUrl + ", failureReason: " + failureReason);
        if (shouldRetry) {
            // The retry notice is built before attemptLoad increments the count, so its label
            // names the attempt that just failed.
            resolver.notifyRetry(client.packageName, resolver.clickUrl,failingUrl, failureReason, resolver.attemptLabel());
            resolver.attemptLoad();
        } else {
            resolver.notifyFailure(client.packageName, resolver.clickUrl,failingUrl, failureReason, resolver.attemptLabel());
            // Only a final failure releases the resolver; a retry keeps it busy.
            resolver.setAvailable(true);
        }
    }

}
