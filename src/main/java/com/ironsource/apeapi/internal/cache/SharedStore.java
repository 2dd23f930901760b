/*
 * Stores cached responses as rows of the requests table, using a writable database opened once in
 * the constructor. Rows are keyed by tag: insert adds a row stamped with the current time,
 * findByTag reads one row back, and remove deletes by tag. Every method is synchronized on this
 * store, so calls from different threads run one at a time.
 */
package com.ironsource.apeapi.internal.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

 public class SharedStore implements CacheStore {
    private SQLiteDatabase database;

    public SharedStore(Context ctx) {
        CacheDbHelper dbHelper = new CacheDbHelper(ctx);
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public synchronized void remove(CacheEntry c) {
        // String.valueOf turns a null tag into the text "null", so the query never binds a null
        // argument.
        String[] args = {
            String.valueOf(c.getTag())
        };
        // Deletes every row carrying this tag, not only the row behind c.
        database.delete("requests", "tag = ?", args);
    }
    
    @Override
    public synchronized CacheEntry insert(String url, String data, int status, String tag) {
    	// Wall-clock milliseconds at insertion; readers compare this value against the current
    	// time to judge a row's age.
    	long timestamp = System.currentTimeMillis();
        
        ContentValues cv = new ContentValues();
        cv.put("data", data);
        cv.put("url", url);
        cv.put("timestamp", timestamp);
        cv.put("status", status);
        cv.put("tag", tag);

        long insertedId = database.insert("requests", null, cv);
        CacheEntry entry = null;

        // SQLiteDatabase.insert returns -1 on failure, and in that case null is returned instead
        // of an entry.
        if (insertedId != -1) {
            entry = new CacheRow(this, insertedId, data, timestamp, url, status, tag);
        }

        return entry;
    }

    @Override
    public synchronized CacheEntry findByTag(String tag) {
        String[] args = {
            String.valueOf(tag)
        };
        CacheEntry cacheHit = null;
        // No ordering is given, so when several rows share the tag, which row comes first is up to
        // SQLite.
        Cursor cursor = database.query("requests", null, "tag = ?", args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                long rowId = cursor.getLong(cursor.getColumnIndex("id"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String url = cursor.getString(cursor.getColumnIndex("url"));

                cacheHit = new CacheRow(this, rowId, data, timestamp, url, status, tag);
            }

            // The cursor is closed after its values have been copied into the CacheRow.
            cursor.close();
        }

        return cacheHit;
    }
}
