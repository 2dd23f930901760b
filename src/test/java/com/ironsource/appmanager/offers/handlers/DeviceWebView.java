/*
 * Replaces WebView.loadUrl with a loop that follows HTTP redirects one hop at a time and reports
 * each step to the view's WebViewClient. Each URL loaded gets onPageStarted, each redirect target
 * goes to shouldOverrideUrlLoading, and an HTTP error or I/O failure gets onReceivedError.
 * onPageFinished is called at the end in every case. The static loads counter counts calls across
 * all views.
 */
package com.ironsource.appmanager.offers.handlers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Stands in for the device's web engine, which the host lacks: loads a page over HTTP and hands
 * each redirect to the WebViewClient, as a WebView does.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    /**
     * Static and shared by every WebView, so callers reset it before counting, as
     * PlayOfferShortcutTest does.
     */
    static int loads;

    @RealObject
    private WebView view;

    @Implementation
    protected void loadUrl(String url) {
        loads++;
        WebViewClient client = getWebViewClient();
        client.onPageStarted(view, url, null);
        try {
            while (true) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are not followed automatically, so each Location can be offered to the
                // client.
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // A response without Location ends the chain. Only a status of 400 or more is an
                // error, for example 404 reported as "HTTP 404".
                if (location == null) {
                    if (code >= 400) {
                        client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "HTTP " + code, url);
                    }
                    break;
                }
                String next = URI.create(url).resolve(location).toString();
                // True means the client took the URL itself, so loading stops there.
                if (client.shouldOverrideUrlLoading(view, next)) {
                    break;
                }
                url = next;
                client.onPageStarted(view, url, null);
            }
        } catch (IOException e) {
            // Still falls through to onPageFinished with the last URL reached.
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        client.onPageFinished(view, url);
    }
}
