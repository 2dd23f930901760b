/*
 * Holds one cached response in final fields, together with the SharedStore that made it. It
 * answers CacheEntry's data, timestamp, status and tag getters from those fields.
 */
package com.ironsource.apeapi.internal.cache;

/**
 * Immutable copy of one cache row; rowId and url are kept but not exposed through CacheEntry.
 */
public class CacheRow implements CacheEntry {
    /**
     * Package-private, so code in this package can reach the store this row came from.
     */
    final SharedStore owner;

    private final long rowId;
    private final String data;
    private final long timestamp;
    private final String url;
    private final int status;
    private final String tag;

    /**
     * Protected, so SharedStore or subclasses build entries; callers only see CacheEntry.
     */
    protected CacheRow(SharedStore owner, long rowid, String data, long timestamp, String url, int status, String tag) {
        this.owner = owner;
        rowId = rowid;
        this.data = data;
        this.timestamp = timestamp;
        this.url = url;
        this.status = status;
        this.tag = tag;
    }

    @Override
    public String getData() {
        return this.data;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
