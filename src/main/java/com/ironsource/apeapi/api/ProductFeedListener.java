package com.ironsource.apeapi.api;

/**
 * Product Listener for getting feed callbacks
 */
public abstract class ProductFeedListener {

    /**
     * Stays 0 until setListenerId is called; responses are routed to listeners by this id.
     */
    private int listenerId;

    void setListenerId(int listenerId){
        this.listenerId = listenerId;
    }

    /**
     * Final so subclasses cannot change which responses reach them.
     */
    final int getListenerId(){
        return listenerId;
    }
    /**
     * Event indicates feed had been loaded (different from being displayed).
     *  If you need to update your UI, verify you are not getting this callback after Activity's onDestroy
     * @param feedResult - filtered feed and other information
     */
    public abstract void onFeedLoaded(FeedResult feedResult);

    /**
     * Event indicates that feed could not be fetched / in case of error.
     * If you need to update your UI, verify you are not getting this callback after Activity's onDestroy
     * @param error - description of error
     */
    public abstract void onFeedError(String error);
}
