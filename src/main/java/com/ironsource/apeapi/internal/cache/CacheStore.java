/*
 * Declares lookup by tag, insertion and removal of cached entries.
 */
package com.ironsource.apeapi.internal.cache;

 public interface CacheStore {
    CacheEntry findByTag(String tag);

    CacheEntry insert(String url, String data, int status, String tag);

    void remove(CacheEntry e);
}
