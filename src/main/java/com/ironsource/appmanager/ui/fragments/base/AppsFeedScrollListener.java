/*
 * Feeds the apps grid's scroll events back into its fragment. The first drag sends one "user
 * scrolled" analytics event, guarded by the fragment's scrollReported flag, which the fragment
 * saves and restores with its state. Each return to idle reports the items now visible, and each
 * scroll step goes to onFeedScrolled.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.support.v7.widget.RecyclerView;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

class AppsFeedScrollListener extends RecyclerView.OnScrollListener {
    final BaseAppsFeedFragment feed;
    AppsFeedScrollListener(BaseAppsFeedFragment owner) {
        this.feed = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if ((!this.feed.scrollReported) && (newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
            //report on the first scroll
            this.feed.scrollReported = true;
            AnalyticsManager.getInstance().sendUi("user scrolled", null);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.feed.reportVisibleItems();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The fragment's default reaction to a vertical step (dy not 0) is to recheck whether the
        // header still counts as visible and to update the title.
        this.feed.onFeedScrolled(recyclerView, dx, dy);
    }
}
