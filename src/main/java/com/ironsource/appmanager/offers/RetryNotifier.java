/*
 * Carries the details of a timed-out attempt that will be retried, and passes them to the
 * resolver's listener through onRetry when run on the main handler.
 */
package com.ironsource.appmanager.offers;

class RetryNotifier implements Runnable {

    private final UrlResolver resolver;
    private final String packageName;
    private final String originalUrl;
    private final String failingUrl;
    private final String failureReason;
    private final String attemptNumber;

    RetryNotifier(UrlResolver resolver, String packageName,String originalUrl,String failingUrl, String failureReason, String attemptNumber) {
        this.resolver       = resolver;
        this.packageName    = packageName;
        this.originalUrl    = originalUrl;
        this.failingUrl     = failingUrl;
        this.failureReason  = failureReason;
        this.attemptNumber  = attemptNumber;
    }

    @Override
    public void run() {
        // attemptNumber was captured before the retry incremented the count, so it labels the
        // failed attempt, not the next one.
        resolver.listener.onRetry(packageName, originalUrl, failingUrl, failureReason, attemptNumber);
    }

}
