/*
 * Creates and migrates the local SQLite database that holds the DirectDownload and PlayDownload
 * records, using OrmLite on top of Android's SQLiteOpenHelper. The framework compares the stored
 * schema version with DATABASE_VERSION. A fresh database goes through onCreate, which builds both
 * tables from their annotated model classes. An older one goes through onUpgrade, which adds the
 * missing DirectDownload columns step by step. ORMliteDatabaseManager obtains the instance through
 * OrmLite's OpenHelperManager.
 */
package com.ironsource.appmanager.offers.database.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Extends the OrmLiteSqliteOpenHelper and instruct how to create, update, and connect to our
 * version of the database
 * 
 *
 */
public class ORMliteDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // Database names
    private static final String DATABASE_NAME = "appCloudDB.db";

    // Database version changes sequentially as product updates go on
    static final int DATABASE_VERSION_1_0 = 1;
    /**
     * Each constant marks one schema step, and onUpgrade has one case per version below the
     * current one, so a new version needs both a constant here and a matching case.
     */
    static final int DATABASE_VERSION_2_0 = 2;
    static final int DATABASE_VERSION_3_0 = 3;
    static final int DATABASE_VERSION_4_0 = 4;

    // This is the actual version of the DB
    static final int DATABASE_VERSION = DATABASE_VERSION_4_0;

    public ORMliteDatabaseHelper(Context context) {
        // The null argument selects the default cursor factory, and DATABASE_VERSION decides
        // whether onCreate or onUpgrade runs when the database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DirectDownloadDBItem.class);
            TableUtils.createTable(connectionSource, PlayDownloadDBItem.class);
            Logger.logDebug("DirectDownload table created");
            Logger.logDebug("PlayDownload table created");
        } catch (SQLException e) {
            // A table-creation failure is rethrown unchecked, so it reaches the code that opened
            // the database instead of leaving the tables missing.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<DirectDownloadDBItem, ?> dao = DaoManager.createDao(connectionSource, DirectDownloadDBItem.class);
            // The cases have no break and fall through, so each one also applies every later step:
            // oldVersion 2 adds the four 3.0 columns and then properties, while oldVersion 1 runs
            // all six ALTERs. Only the DirectDownload table changes, and newVersion is not read.
            switch (oldVersion) {
                case DATABASE_VERSION_1_0:
                    // Add referrer column (1.0 to 2.0)
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;", "DirectDownload",
                            "referrer"));
                case DATABASE_VERSION_2_0:
                    // Added 4 columns (2.0 to 3.0)
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s INTEGER;", "DirectDownload",
                            "download_enqueue_id"));
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;", "DirectDownload",
                            "delivery_url"));
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;", "DirectDownload",
                            "primary_signature"));
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;", "DirectDownload",
                            "secondary_signature"));
                case DATABASE_VERSION_3_0:
                    // Add properties column (3.0 to 4.0)
                    dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT;", "DirectDownload",
                            "properties"));
            }

        } catch (SQLException e) {
            // The exception is logged and not rethrown, so the first failing ALTER skips the rest
            // of the chain while onUpgrade still returns normally.
            Logger.logException(e);
        }
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        Logger.logCalled();
        super.close();
    }

}
