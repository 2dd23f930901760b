/*
 * Opens the SQLite file that holds cached requests at schema version 1. On first creation it
 * builds the requests table with an auto-increment id plus timestamp, data, url, status and tag
 * columns.
 */
package com.ironsource.apeapi.internal.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ironsource.apeapi.internal.log.APELogManager;

 class CacheDbHelper extends SQLiteOpenHelper {
    public CacheDbHelper(Context ctx) {
        super(ctx, "APECachedRequestsRepo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        APELogManager.logInfo("called", APELogManager.ELogScope.LIB_DEVELOPER);
        // tag has no unique constraint, so several rows may share one tag.
        db.execSQL("CREATE TABLE requests(id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp INTEGER,data TEXT, url TEXT, status INTEGER, tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version pair; the schema is left unchanged.
        APELogManager.logInfo("oldVersion:" + oldVersion + " , newVersion:" + newVersion, APELogManager.ELogScope.LIB_DEVELOPER);
    }
}
