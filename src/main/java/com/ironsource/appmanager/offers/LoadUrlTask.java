/*
 * Runs one load attempt on the resolve handler's thread: it creates or reuses the WebView,
 * installs a fresh page client, loads the click URL, then reports the start through the main
 * handler.
 */
package com.ironsource.appmanager.offers;

import android.os.Handler;

class LoadUrlTask implements Runnable{

    final UrlResolver resolver;

    LoadUrlTask(UrlResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // A new Handler binds to this thread's looper, so timeout tasks later run on the same
        // thread as the WebView.
        resolver.timeoutHandler = new Handler();

        if (resolver.webView == null) {
            resolver.initWebView();
        } else {
            resolver.webView.stopLoading();
        }

        // A new client per attempt starts with no market redirect seen and no timeout pending.
        resolver.webView.setWebViewClient(new PageLoadClient(resolver, resolver.packageName));
        resolver.webView.loadUrl(resolver.clickUrl);
        resolver.mainHandler.post(new LoadStartedNotifier(this));
    }
}
