/*
 * Holds a downloaded feed response, the feed indexes the user has viewed, and the app packages
 * whose impression has been tracked; each app's selection flag lives on its AppData object.
 * Selection changes and newly viewed feeds are pushed to registered listeners, and selections,
 * unselections and impressions are also sent as analytics conversions. A package is marked tracked
 * before its impression hit is sent, and ImpressionCallback unmarks it if the hit fails. saveState
 * and restoreState carry the feed and both lists through a Bundle under fixed keys.
 */
package com.ironsource.appmanager.postoobe;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.model.FeedResponse;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.HttpClientProvider;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class FeedState implements Serializable {

    private static final String STATE_DATA_STATE_HOLDER =
            "com.ironsource.STATE_DATA_STATE_HOLDER";

    private static final String STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST =
            "com.ironsource.STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST";

    private static final String STATE_VIEWED_FEED_INDEXES_LIST =
            "com.ironsource.STATE_VIEWED_FEED_INDEXES_LIST";

    private FeedResponse feedData;

    /**
     * A copy-on-write set ignores a listener that is already registered. Notification loops
     * iterate over a snapshot, so a listener may add or remove listeners while being notified
     * without breaking the loop.
     */
    private CopyOnWriteArraySet<FeedStateListener> listeners;

    /**
     * Positions in the feed list that have been viewed; markViewed keeps each position in here
     * only once.
     */
    private ArrayList<Integer> viewedFeedIndexes;

    /**
     * Packages whose impression is tracked or in flight; trackImpression checks this list so each
     * package is reported at most once unless a failed hit removes it.
     */
    private ArrayList<String> viewedPackages;

    public FeedState(FeedResponse data) {
        this.feedData = data;
        this.listeners = new CopyOnWriteArraySet<>();
        this.viewedFeedIndexes = new ArrayList<>();
        this.viewedPackages = new ArrayList<>();
    }

    /**
     * Scans the feeds in order and returns the first app whose catalog id matches the name,
     * ignoring case, or null if no app matches.
     */
    public AppData findItemByPackage(String packageName) {
        for (Feed feed : feedData.getFeeds()) {
            for (AppData item : feed.getApps()) {
                if (packageName.equalsIgnoreCase(item.getCatalogAppId())) {
                    return item;
                }
            }
        }
        return null;
    }

    public ArrayList<AppData> getSelectedItems() {
        return collectSelectedItems(false);
    }

    public ArrayList<AppData> getViewedSelectedItems() {
        return collectSelectedItems(true);
    }

    /**
     * Walks the feeds by index, so results keep feed order and then app order. For example, with
     * three feeds and viewed indexes [2], the restricted call returns only the selected apps of
     * feed 2, and the unrestricted call returns the selected apps of all three.
     */
    private ArrayList<AppData> collectSelectedItems(boolean restrictToViewedFeeds) {
        ArrayList<AppData> selectedItems = new ArrayList<>();
        for (int index = 0; index < feedData.getFeeds().size(); index++) {
            boolean isViewed = viewedFeedIndexes.contains(index);
            if (!restrictToViewedFeeds || isViewed) {
                for (AppData item : feedData.getFeeds().get(index).getApps()) {
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    }
                }
            }
        }
        return selectedItems;
    }

    /**
     * Counts selected apps in viewed feeds, not every app that was shown.
     */
    public int countViewedItems() {
        return getViewedSelectedItems().size();
    }

    public FeedResponse getFeedData() {
        return feedData;
    }

    public void addListener(FeedStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FeedStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears the selection of every app in feeds whose index was never viewed, and notifies
     * listeners once per app that was actually selected.
     */
    public void deselectUnviewed() {
        for (int index = 0; index < feedData.getFeeds().size(); index++) {
            boolean isFeedViewed = viewedFeedIndexes.contains(index);
            if (!isFeedViewed) {
                for (AppData item : feedData.getFeeds().get(index).getApps()) {
                    if (item.isSelected()) {
                        item.setSelected(false);
                        notifyItemChanged(item, false);
                    }
                }
            }
        }
    }

    private void notifyItemChanged(AppData appData, boolean isSelected) {
        for (FeedStateListener listener : listeners) {
            listener.onItemSelectionChanged(appData, isSelected);
        }
    }

    private void notifyDataChanged() {
        for (FeedStateListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(STATE_DATA_STATE_HOLDER,
                feedData);
        savedInstanceState.putStringArrayList(STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST,
                viewedPackages);
        savedInstanceState.putIntegerArrayList(STATE_VIEWED_FEED_INDEXES_LIST,
                viewedFeedIndexes);
    }

    /**
     * Returns null when the bundle holds no feed. Otherwise the two lists read from the bundle
     * replace the empty ones created by the constructor.
     */
    public static FeedState restoreState(Bundle savedInstanceState) {
        FeedState newInstance = null;

        FeedResponse data = (FeedResponse) savedInstanceState.getSerializable(
                STATE_DATA_STATE_HOLDER);

        if (data != null) {
            newInstance = new FeedState(data);
            newInstance.viewedPackages = savedInstanceState.getStringArrayList(
                    STATE_VIEWED_APP_DATA_ITEMS_PACKAGES_LIST);
            newInstance.viewedFeedIndexes = savedInstanceState.getIntegerArrayList(
                    STATE_VIEWED_FEED_INDEXES_LIST);
        }

        return newInstance;
    }

    /**
     * Positions at or beyond the feed count are ignored, and a repeated position is ignored too,
     * so listeners hear onDataChanged once per newly viewed feed.
     */
    public void markViewed(int position) {
        boolean validPosition = position < feedData.getFeeds().size();
        boolean notYetViewed = !viewedFeedIndexes.contains(position);
        if (validPosition && notYetViewed) {
            viewedFeedIndexes.add(position);
            notifyDataChanged();
        }
    }

    /**
     * Listeners are told only when the flag actually flips, but the conversion event is reported
     * on every call, even when the value is unchanged.
     */
    public void setSelected(AppData item, boolean selected, int position) {
        if (item.isSelected() != selected) {
            item.setSelected(selected);
            notifyItemChanged(item, selected);
        }
        String action = selected ? "selected" : "unselected";
        reportEvent(item, position, action);
    }

    /**
     * The package is marked tracked in either branch before this method returns, so a second call
     * for the same package reports nothing until a failed hit removes it.
     */
    public synchronized void trackImpression(AppData appData, int position) {
        String appPackage = appData.getCatalogAppId();
        if (!viewedPackages.contains(appPackage)) {
            reportEvent(appData, position, "impression");
            boolean hasImpressionUrl = !TextUtils.isEmpty(appData.getImpressionUrl());
            if (hasImpressionUrl) {
                sendImpressionHit(appData, appPackage);
            } else {
                markImpressionTracked(appPackage);
            }
        }
    }

    /**
     * A position of -1 sends no custom dimensions; any other position fills dimension 10 with the
     * 1-based position, so position 0 is sent as "1".
     */
    private void reportEvent(AppData appData, int position, String action) {
        SparseArray<String> customDimensions = null;
        if (position != -1) {
            customDimensions = new SparseArray<>();
            customDimensions.put(10, String.valueOf(position + 1));
        }

        AnalyticsManager.getInstance().sendConversion(
                action,
                appData.getCatalogAppId(),
                "post OOBE",
                appData.getInstallType(),
                appData.getCatalog(),
                appData.isPreselect(),
                customDimensions
        );
    }

    private synchronized void sendImpressionHit(AppData appData, String packageName) {
        Logger.logCalled();
        String url = appData.getImpressionUrl();
        if (url == null) {
            reportInvalidFeed("app item - impressionURL is null");
        } else {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                reportInvalidFeed("app item - impressionURL for package: " +
                        appData.getCatalogAppId() + " is invalid");
                // Reported once: a hit that can never be sent counts as tracked.
                setPackageTracked(true, packageName);
            } else {
                // The package is marked tracked before the request is queued, so calls made while
                // the hit is in flight do not send it again.
                setPackageTracked(true, packageName);
                Request request = new Request.Builder()
                        .url(httpUrl)
                        .build();
                HttpClientProvider.getClient()
                        .newCall(request)
                        .enqueue(new ImpressionCallback(this, packageName));
            }
        }
    }

    private synchronized void markImpressionTracked(String packageName) {
        Logger.logCalled();
        setPackageTracked(true, packageName);
    }

    private void reportInvalidFeed(String error) {
        AnalyticsManager.getInstance().sendError(new ErrorInfo(
                "invalid feed data",
                error,
                "flow offers"
        ));
    }

    /**
     * Package-private so that ImpressionCallback can clear the mark after a failed hit; remove
     * deletes the first matching entry only.
     */
    synchronized void setPackageTracked(boolean isTracked, String appPackage) {
        if (isTracked) {
            viewedPackages.add(appPackage);
        } else {
            viewedPackages.remove(appPackage);
        }
    }

}
