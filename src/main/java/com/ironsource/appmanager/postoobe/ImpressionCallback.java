/*
 * OkHttp callback for one impression hit. A network failure or a non-success response is reported
 * as an analytics error and clears the package's tracked mark in FeedState. This lets a later
 * trackImpression call send the hit again.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ImpressionCallback implements Callback {

    final FeedState feedState;

    final String packageName;

    ImpressionCallback(FeedState feedState, String packageName) {
        this.feedState = feedState;
        this.packageName = packageName;
    }

    @Override
    public void onFailure(Request request, IOException error) {
        Logger.logCalled();
        reportError(error.getMessage());
    }

    @Override
    public void onResponse(Response response) throws IOException {
        boolean isSuccessful = response.isSuccessful();
        Logger.logDebug("response.isSuccessful():" + isSuccessful);
        if (isSuccessful) {
            Logger.logDebug("Impression hit handled");
        } else {
            reportError(response.message());
        }
        response.body().close();
    }

    private void reportError(String errorMessage) {
        Logger.logCalled();
        ErrorInfo error = new ErrorInfo(
                "conversion reporting error",
                "impression error: " + errorMessage,
                "flow offers"
        );
        AnalyticsManager.getInstance().sendError(error);

        // Undoing the mark set before the request was sent lets a later impression for this
        // package be retried.
        feedState.setPackageTracked(false, packageName);
    }

}
