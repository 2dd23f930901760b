/*
 * WebChromeClient that hides the progress view once a page reports full load.
 */
package com.ironsource.appmanager.ui.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final URLDisplayActivity activity;
    final View progressView;

    ProgressChromeClient(URLDisplayActivity activity, View progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Only the exact value 100 hides the view; lower progress leaves it shown, and nothing
        // here makes it visible again.
        if (progress == 100) {
            progressView.setVisibility(View.GONE);
        }
    }
}
