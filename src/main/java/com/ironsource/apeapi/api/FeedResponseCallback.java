/*
 * Handles the Retrofit result of one feed fetch. On success it filters the feed, packages it with
 * the dropped and excluded items into a FeedResult, and validates it with the request's validator.
 * It then delivers either the result or an error only to listeners whose id equals the request's
 * listener id. Every path ends by removing the request tag from the loader's running requests.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.model.FeedResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

class FeedResponseCallback implements Callback {

    final FeedCallback manager;

    FeedResponseCallback(FeedCallback manager) {
        this.manager = manager;
    }

    @Override
    public void success(Object feed, Response response) {
        handleFeed((FeedResponse) feed, response);
    }

    public  void handleFeed(FeedResponse feed, Response response) {
        // fetch success
        if (feed != null) {
            // Both lists start empty and are handed to applyFilters to fill; what they hold
            // afterwards is logged and carried into the FeedResult.
            List<AppWithReason> droppedAppsList = new ArrayList<>();
            ArrayList<AppData> excludedApps = new ArrayList<>();
            //filter out feed items
            manager.loader.applyFilters(feed, droppedAppsList, excludedApps, manager.feedRequest);
            APELogManager.logInfo("droppedAppsList size =" + droppedAppsList.size(), APELogManager.ELogScope.LIB_DEVELOPER);
            for (AppWithReason droppedApp : droppedAppsList) {
                APELogManager.logInfo(droppedApp.getApp().getName() + " | " + droppedApp.getReason(), APELogManager.ELogScope.LIB_DEVELOPER);
            }

            // True only when the headers contain a header equal to this exact name and value pair.
            boolean fromCache = response.getHeaders().contains(new Header("FAKE_CACHE_HEADER_KEY", "FAKE_CACHE_HEADER_VALUE"));

            APELogManager.logInfo("fetch feed success. fromCache:" + fromCache, APELogManager.ELogScope.LIB_DEVELOPER);

            FeedResult feedResult = new FeedResultBuilder(feed, fromCache)
                    .withDroppedItems(droppedAppsList)
                    .withExcludedApps(excludedApps)
                    .build();

            // The result is built before validation, but it reaches listeners only if the
            // validator accepts the feed; otherwise they get the validator's reason as the error.
            ValidationResult validation = manager.feedRequest.getFeedValidator().validate(feed);
            APELogManager.logInfo("isValid: " + validation.isValid(), APELogManager.ELogScope.LIB_DEVELOPER);

            if (validation.isValid()) {
                for (ProductFeedListener listener : manager.loader.listeners) {
                    if (matchesListener(listener)) {
                        listener.onFeedLoaded(feedResult);
                    }
                }
            } else {
                notifyError(validation.getReason());
            }
        } else {
            // fetch fail
            notifyError("product feed is null");
        }

        // Removed only after listeners have run, in both the delivered and the error branches, so
        // the tag stays registered during the callbacks.
        manager.loader.runningRequests.remove(manager.requestTag);
    }

    @Override
    public void failure(RetrofitError error) {
        String errorMessage = error.getMessage();
        APELogManager.logError("fetch feed error:" + errorMessage, APELogManager.ELogScope.LIB_DEVELOPER);

        notifyError(errorMessage);

        manager.loader.runningRequests.remove(manager.requestTag);
    }

    private void notifyError(String errorMessage) {
        for (ProductFeedListener listener : manager.loader.listeners) {
            if (matchesListener(listener)) {
                listener.onFeedError(errorMessage);
            }
        }
    }

    private boolean matchesListener(ProductFeedListener listener) {
        // Ids are compared as ints, so every listener sharing the request's id receives the
        // callback.
        return manager.feedRequest.getListenerId() == listener.getListenerId();
    }
}
