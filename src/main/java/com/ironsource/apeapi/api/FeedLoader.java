package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.model.FeedResponse;
import com.ironsource.apeapi.api.request.FeedRequest;
import com.ironsource.apeapi.internal.cache.CacheStore;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Allows to load and query the feed.
 */
public class FeedLoader {

    private Context context;
    private DeviceInfoProvider identity;

    /**
     * baseUrl is part of every request tag, so changing it makes an otherwise identical request
     * differ from one still running.
     */
    String baseUrl;
    String token;
    CacheStore cache;

    /**
     * Tags of requests in flight. While a tag is present, every identical request is dropped.
     */
    List<String> runningRequests;
    /**
     * Copy-on-write, so iteration works on a snapshot and tolerates listeners being added or
     * removed meanwhile.
     */
    CopyOnWriteArraySet<ProductFeedListener> listeners;

    FeedLoader(Context context, String baseUrl, String token, DeviceInfoProvider identity, CacheStore cache) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.token = token;
        this.identity = identity;
        this.cache = cache;
        this.runningRequests = new ArrayList<String>();
        this.listeners = new CopyOnWriteArraySet<ProductFeedListener>();
    }

    /**
     * The tag joins baseUrl, listener id, feed id, default locale and params JSON, e.g.
     * "<baseUrl>_feed_request_<listenerId>_<feedId>_en_US_{}". A request matching a running one in all
     * of these is ignored. The fetch itself waits until identity is ready.
     */
    public void requestFeed(final FeedRequest feedRequest) {
        String feedId = feedRequest.getFeedId();
        JSONObject feedRequestParams = new JSONObject(feedRequest.getParams());
        final String requestTag = baseUrl + "_feed_request_" + feedRequest.getListenerId() + "_" + feedId + "_" +
                Locale.getDefault().toString() + "_" + feedRequestParams.toString();
        APELogManager.logInfo("requestTag:" + requestTag, APELogManager.ELogScope.LIB_DEVELOPER);
        if (runningRequests.contains(requestTag)) {
            APELogManager.logInfo("the same request is currently running", APELogManager.ELogScope.LIB_DEVELOPER);
            return;
        }
        runningRequests.add(requestTag);

        identity.runWhenReady(new FeedCallback(this, feedRequest, requestTag, feedId));
    }

    /**
     * The id is set before the duplicate check, so re-adding an existing listener still updates
     * its id.
     */
    public void addListener(int id, ProductFeedListener listener) {
        listener.setListenerId(id);
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void removeListener(ProductFeedListener listener) {
        listeners.remove(listener);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Order matters. Filtering can empty feeds, so empty feeds are dropped next, and the preselect
     * cap then counts only apps that survived filtering.
     */
    final void applyFilters(FeedResponse feedResponse, List<AppWithReason> unselectableApps, List<AppData> unselectedProducts, FeedRequest feedRequest) {
        filterApps(feedResponse, feedRequest, unselectableApps);
        removeEmptyFeeds(feedResponse);
        limitPreselectedItems(feedResponse, unselectedProducts);
    }

    /**
     * Caps preselected apps across all feeds in response order, using the global
     * maxPreselectedItems. Example: a limit of 2 with four preselected apps unselects the last two
     * and appends them to unselectedProducts. A limit of 0 unselects all. A missing, non-numeric
     * or negative value changes nothing.
     */
    private void limitPreselectedItems(FeedResponse response, List<AppData> unselectedProducts) {
        Map<String, String> properties = response.getProperties();

        if (properties == null)
            return;

        String preSelectCountString = properties.get("maxPreselectedItems");

        if (preSelectCountString != null) {
            int preSelectCount = 0;
            try {
                preSelectCount = Integer.valueOf(preSelectCountString);
            } catch (NumberFormatException e) {
                APELogManager.logError("invalid value: " + e.getMessage(), APELogManager.ELogScope.LIB_DEVELOPER);
                return;
            }

            if (preSelectCount < 0) {
                APELogManager.logError("invalid value: maxPreselectedItems < 0!", APELogManager.ELogScope.LIB_DEVELOPER);
                return;
            }
            int actualSelected = 0;
            for (Feed feed : response.getFeeds()) {
                for (AppData appData : feed.getApps()) {
                    if (appData.isPreselect()) {
                        actualSelected += 1;
                        if (actualSelected > preSelectCount) {
                            appData.setPreselect(false);
                            appData.setSelected(false);
                            unselectedProducts.add(appData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Feeds are collected first and removed afterwards, because the list cannot change while it is
     * being iterated.
     */
    private void removeEmptyFeeds(FeedResponse feedResponse) {
        ArrayList<Feed> feedsToRemove = new ArrayList<Feed>();
        List<Feed> feeds = feedResponse.getFeeds();
        for (Feed feed : feeds) {
            if (feed.getApps().isEmpty()) {
                feedsToRemove.add(feed);
            }
        }
        feedResponse.getFeeds().removeAll(feedsToRemove);
    }

    /**
     * Filters the feed response according to both global and per feed rules.
     * Completely rejected feeds are removed from the response altogether.
     * Rejected/limited apps are passed back to caller with reasons.
     *
     * @param feedResponse      the feed to filter
     * @param feedRequest       the request holding the filter parameters
     * @param unselectableApps list to fill with rejected apps
     */
    private void filterApps(FeedResponse feedResponse, FeedRequest feedRequest, List<AppWithReason> unselectableApps) {
        // Mode 0 skips all filtering, including the maxAppsToDisplay cap.
        int filterMode = feedRequest.getFilterMode();
        if (filterMode == 0)
            // run without filters
            return;

        // mode 2 removes apps that are not installed, any other mode removes installed ones
        boolean removeAlreadyInstalledApps = filterMode != 2;

        // feeds left without apps after filtering
        ArrayList<Feed> feedsToRemove = new ArrayList<Feed>();
        // iterate over feeds
        for (Feed feed : feedResponse.getFeeds()) {
            // a list of rejected apps for the current feed
            ArrayList<AppData> filteredApps = new ArrayList<AppData>();
            // iterate over the current feeds' apps
            for (AppData app : feed.getApps()) {
                // check if the app is installed
                boolean isInstalled = PackageUtils.isPackageInstalled(context, app.getCatalogAppId());

                // the app is filtered when its install state matches the filter mode
                if (isInstalled == removeAlreadyInstalledApps) {
                    // Removed after the loop, because the app list cannot change while it is being
                    // iterated.
                    filteredApps.add(app);
                    if (isInstalled) {
                        unselectableApps.add(new AppWithReason(app, "app already installed"));
                    } else {
                        unselectableApps.add(new AppWithReason(app, "app not installed"));
                    }
                }
            }

            // remove rejected apps from the feeds' app list
            List<AppData> feedApps = feed.getApps();
            // AppData does not override equals, so this removes exactly the collected instances.
            feedApps.removeAll(filteredApps);

            if (feedApps.isEmpty()) {
                feedsToRemove.add(feed);
            } else {
                // The per-feed maxAppsToDisplay wins. A missing or non-numeric value falls back to
                // the request's getMaxAppsToDisplay.
                int maxAppsToDisplayPerFeed = -1;
                try {
                    maxAppsToDisplayPerFeed = Integer.valueOf(feed.getProperties().get("maxAppsToDisplay"));
                } catch (NumberFormatException e) {
                    APELogManager.logError("failed converting maxAppsToDisplay to number: " + e.getMessage(), APELogManager.ELogScope.LIB_DEVELOPER);
                    maxAppsToDisplayPerFeed = feedRequest.getMaxAppsToDisplay();
                }
                // Keeps the first N apps in server order. Example: a limit of 3 with five apps
                // removes the last two. A limit of 0 empties the feed, and removeEmptyFeeds later
                // drops it.
                if (maxAppsToDisplayPerFeed >= 0) {
                    if (feedApps.size() > maxAppsToDisplayPerFeed) {
                        ArrayList<AppData> appsToDelete = new ArrayList<AppData>(
                                feedApps.subList(maxAppsToDisplayPerFeed, feedApps.size()));
                        feedApps.removeAll(appsToDelete);
                        for (AppData app : appsToDelete) {
                            unselectableApps.add(new AppWithReason(app, "max apps to display limit exceeded"));
                        }
                    }
                } else {
                    // A negative limit applies no cap, so every remaining app is kept.
                    APELogManager.logError("received negative value for maxAppsToDisplayPerFeed: " + maxAppsToDisplayPerFeed, APELogManager.ELogScope.LIB_DEVELOPER);
                }
            }
        }
        // finally, remove reduced feeds from overall feed
        feedResponse.getFeeds().removeAll(feedsToRemove);
    }

}
