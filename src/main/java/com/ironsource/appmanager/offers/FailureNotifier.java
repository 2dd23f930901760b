/*
 * Carries the details of an attempt that ended in final failure and hands them to the resolver's
 * listener through onFailure, as one runnable posted to the resolver's main handler.
 */
package com.ironsource.appmanager.offers;

class FailureNotifier implements Runnable {

    private final UrlResolver resolver;
    private final String packageName;
    private final String originalUrl;
    private final String failingUrl;
    private final String failureReason;
    private final String attemptNumber;

    FailureNotifier(UrlResolver resolver, String packageName,String originalUrl,String failingUrl, String failureReason, String attemptNumber) {
        this.resolver       = resolver;
        this.packageName    = packageName;
        this.originalUrl    = originalUrl;
        this.failingUrl     = failingUrl;
        this.failureReason  = failureReason;
        this.attemptNumber  = attemptNumber;
    }

    @Override
    public void run() {
        // The listener is read from the resolver when this runs, not when it is built, so
        // whichever listener the latest resolve call stored receives it.
        resolver.listener.onFailure(packageName, originalUrl, failingUrl, failureReason, attemptNumber);
    }

}
