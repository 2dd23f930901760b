/*
 * Listens once for a feed load. It unregisters itself on success or error, and it passes the
 * result to an optional callback. Only feeds that were freshly downloaded, not read from cache,
 * trigger image prefetching and the flow's download handling.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.api.ProductFeedListener;
import com.ironsource.apeapi.internal.callback.VerifyCallback;

/**
 * Defines a listener to receive feed downloaded events from APE
 */
class FlowApeCallback extends ProductFeedListener {

    final DefaultPostOOBEFlowHelper flowHelper;

    final VerifyCallback callback;

    FlowApeCallback(DefaultPostOOBEFlowHelper flowHelper, VerifyCallback callback) {
        this.flowHelper = flowHelper;
        this.callback = callback;
    }

    @Override
    public void onFeedLoaded(FeedResult feedResult) {
        // The listener removes itself first, so it handles only one load result.
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(this);
        if (!feedResult.isFromCache()) {
            flowHelper.preFetchAppImages(feedResult.getFeed());
            flowHelper.onFeedDownloaded();
        }

        // The callback may be null; in that case only the flow helper reacts to the load.
        if (callback != null) {
            callback.onSuccess(feedResult);
        }
    }

    @Override
    public void onFeedError(String error) {
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(this);
        if (callback != null) {
            callback.onError(error);
        }
    }

}
