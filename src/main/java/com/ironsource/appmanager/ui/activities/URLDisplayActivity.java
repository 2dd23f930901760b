/*
 * Loads a URL passed in the intent into a WebView whose chrome client drives the progress view.
 */
package com.ironsource.appmanager.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.ironsource.appcloud.oobe.asus.R;

/**
 * Shows the page at the intent's EXTRA_URL, with a progress view until it has loaded.
 */
public class URLDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_display);
        WebView webView = (WebView) findViewById(R.id.urlDisplay_webView);
        webView.setWebChromeClient(new ProgressChromeClient(this, findViewById(R.id.urlDisplay_progress)));
        // If the intent has no such extra, loadUrl receives null.
        webView.loadUrl(getIntent().getStringExtra("com.ironsource.appmanager.EXTRA_URL"));
    }
}
