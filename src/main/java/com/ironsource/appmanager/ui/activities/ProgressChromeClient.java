package com.ironsource.appmanager.ui.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final URLDisplayActivity activity;
    final View view;

    ProgressChromeClient(URLDisplayActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView wv, int progress) {
        // Hides the progress view once loading reaches 100; nothing here shows it again.
        if (progress == 100) {
            view.setVisibility(View.GONE);
        }
    }
}
