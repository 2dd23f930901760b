package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.model.FeedResponse;

import java.util.List;

/**
 * {@link FeedResult FeedResult} builder
 *
 */
public class FeedResultBuilder {

    /**
     * Package-private so FeedResult can read the fields directly in its constructor.
     */
    FeedResponse feed;
    List<AppWithReason> droppedItems;
    List<AppData> excludedApps;
    boolean fromCache;

    /**
     * Creates the feedResult builder with {@link FeedResponse FeedResponse} and fromCache flag
     *
     * @param feed the fetched feed
     * @param fromCache a boolean denoting if the feed was loaded from cache
     */
    public FeedResultBuilder(FeedResponse feed, boolean fromCache){
        this.feed = feed;
        this.fromCache = fromCache;
    }

    /**
     * adds the dropped items
     *
     * @param droppedItems the list of dropped items
     * @return this Builder instance
     */
    public FeedResultBuilder withDroppedItems(List<AppWithReason> droppedItems) {
        this.droppedItems = droppedItems;
        return this;
    }

    /**
     * adds the excluded items
     *
     * @param excludedApps the list of excluded items
     * @return this Builder instance
     */
    public FeedResultBuilder withExcludedApps(List<AppData> excludedApps){
        this.excludedApps = excludedApps;
        return this;
    }

    /**
     * builds the {@link FeedResult FeedResult}
     *
     * @return the {@link FeedResult FeedResult} instance
     */
    public FeedResult build(){
        return new FeedResult(this);
    }
}
