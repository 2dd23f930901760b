package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.model.FeedResponse;

import java.util.List;

public class FeedResult {

    private final FeedResponse feed;
    private final List<AppWithReason> droppedItems;
    private final List<AppData> excludedApps;
    private final boolean fromCache;

    /**
     * The lists are the builder's own instances, not copies, and are null if the builder never set
     * them.
     */
    FeedResult(FeedResultBuilder builder){
        feed = builder.feed;
        fromCache = builder.fromCache;
        droppedItems = builder.droppedItems;
        excludedApps = builder.excludedApps;
    }

    /**
     * @return true if the feed was loaded from cache
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * @return the fetched feed
     */
    public FeedResponse getFeed() {
        return feed;
    }

    /**
     * @return the products dropped by the feed filters, with the reason
     */
    public List<AppWithReason> getDroppedItems() {
        return droppedItems;
    }


    /**
     * @return the items that are marked as excluded
     */
    public List<AppData> getExcludedApps() {
        return excludedApps;
    }

}
