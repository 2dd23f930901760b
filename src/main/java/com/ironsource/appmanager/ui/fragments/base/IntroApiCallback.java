/*
 * Receives the intro screen's feed load result and moves the fragment to its next UI state. On
 * success it reports dropped and excluded apps under the fragment's feed source. It wraps the feed
 * in a new FeedState, stores it on the host and marks the UI READY. On failure it clears the
 * host's state to null and marks the UI ERROR. Either way, the fragment's apiListener is removed
 * from the feed loader.
 */
package com.ironsource.appmanager.ui.fragments.base;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.api.ProductFeedListener;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.FeedReporter;
import com.ironsource.appmanager.postoobe.FeedState;

class IntroApiCallback extends ProductFeedListener {
    final BaseIntroFragment fragment;
    IntroApiCallback(BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedLoaded(FeedResult feedResult) {
        Logger.logCalled();
        // save dropped & excluded apps
        FeedReporter.reportDroppedApps(feedResult.getDroppedItems(), this.fragment.getFeedSource());
        FeedReporter.reportDeselectedApps(feedResult.getExcludedApps(), this.fragment.getFeedSource());
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(this.fragment.apiListener); // release listener when no longer needed
        // The host's state is set before READY, so anything the READY state triggers can already
        // read the new feed.
        FeedState feedState = new FeedState(feedResult.getFeed());
        this.fragment.host.setState(feedState);
        this.fragment.setUiState(BaseIntroFragment.EUIState.READY);
    }

    @Override
    public void onFeedError(String errorMessage) {
        Logger.logCalled();
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(this.fragment.apiListener); // release listener when no longer needed
        // The state is cleared so that no feed from an earlier load is left on the host while the
        // error is shown.
        this.fragment.host.setState(null);
        Logger.logCalled();
        this.fragment.setUiState(BaseIntroFragment.EUIState.ERROR);
    }
}
