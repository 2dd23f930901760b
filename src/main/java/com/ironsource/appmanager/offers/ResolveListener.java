/*
 * Callbacks that a caller of UrlResolver.resolve receives, each posted to the handler created in
 * resolve; attempt arguments are labels such as "2 of 3".
 */
package com.ironsource.appmanager.offers;

public interface ResolveListener {

    void onLoadStarted();
    void onUrlResolved(String appPackageName,String originalClickUrl,String resolvedClickUrl,String attemptLabel);
    void onFailure(String packageName, String originalUrl, String failingUrl, String errorMsg, String attemptNumber);
    void onResolveSuccess();
    void onRetry(String packageName, String originalUrl, String failingUrl, String failureReason, String attemptNumber);
}
