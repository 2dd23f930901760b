package com.ironsource.apeapi.internal.cache;

/**
 * Cached feed entry abstraction<br>
 * Contains all the cache entry details we kept in the SQLite DB
 */
public interface CacheEntry {
    /**
     * Stored response body; ConfigFetchRequest never inserts an empty one.
     */
    String getData();

    long getTimestamp();

    int getStatus();

    String getTag();
}
