/*
 * Maps one row of the PlayDownload table through ORMLite, keyed by package name so the table holds
 * at most one row per package. The ORM builds items through the empty constructor and the app
 * through the full one. Click time is filled in later through its setter, and the last-modified
 * column is left to the ORM. Status is stored as the EPlayDownloadStatus id and turned back into
 * the enum on read.
 */
package com.ironsource.appmanager.offers.database.models;

import com.storage.orm.sqlite.repository.model.DatabaseEntity;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.models.interfaces.IOffer;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = PlayDownloadDBItem.TABLE_NAME)
public class PlayDownloadDBItem implements DatabaseEntity, IOffer {
    public static final String TABLE_NAME = "PlayDownload";
    public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";
    public static final String COLUMN_NAME_CATALOG = "catalog";
    public static final String COLUMN_NAME_PRESELECTED = "preselected";
    public static final String COLUMN_NAME_APP_NAME = "app_name";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_FEATURE_NAME = "feature_name";
    public static final String COLUMN_NAME_CLICK_TIME = "click_time";
    public static final String COLUMN_NAME_LAST_MODIFIED = "last_modified";

    /**
     * The package name is the primary key and is supplied by the caller, so two items with the
     * same package refer to the same row.
     */
    @DatabaseField(id = true, columnName = COLUMN_NAME_PACKAGE_NAME)
    private String mPackageName;
    @DatabaseField(columnName = COLUMN_NAME_CATALOG)
    private String mCatalog;
    @DatabaseField(columnName = COLUMN_NAME_PRESELECTED)
    private boolean mPreselected;
    @DatabaseField(columnName = COLUMN_NAME_APP_NAME)
    private String mAppName;
    /**
     * Int id of EPlayDownloadStatus, stored in a column named status.
     */
    @DatabaseField(columnName = COLUMN_NAME_STATUS)
    private int mDownloadStatus;
    @DatabaseField(columnName = COLUMN_NAME_FEATURE_NAME)
    private String mFeatureName;
    /**
     * Stays 0 until setClickTime is called, because the constructor does not set it.
     */
    @DatabaseField(columnName = COLUMN_NAME_CLICK_TIME)
    private long mClickTime;
    /**
     * Stored as epoch milliseconds and marked as the ORMLite version column; nothing in this class
     * assigns it.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_NAME_LAST_MODIFIED, version = true)
    private Date mLastModified;

    public PlayDownloadDBItem() {
        //ORM
    }

    public PlayDownloadDBItem(String requestCatalog, String requestPackageName, String requestFeatureName,
        boolean requestPreselected, String requestAppName, EPlayDownloadStatus downloadStatus) {
        mCatalog = requestCatalog;
        mPackageName = requestPackageName;
        mFeatureName = requestFeatureName;
        mPreselected = requestPreselected;
        mAppName = requestAppName;
        // downloadStatus must be non-null because its id is read here.
        this.mDownloadStatus = downloadStatus.getId();
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getCatalog() {
        return mCatalog;
    }

    @Override
    public boolean isPreselected() {
        return mPreselected;
    }

    public long getClickTime() {
        return mClickTime;
    }

    public String getAppName() {
        return mAppName;
    }

    public EPlayDownloadStatus getDownloadStatus() {
        return EPlayDownloadStatus.fromId(mDownloadStatus);
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    /**
     * Keeps only the id, and getDownloadStatus rebuilds the enum through fromId.
     */
    public void setDownloadStatus(EPlayDownloadStatus downloadStatus) {
        this.mDownloadStatus = downloadStatus.getId();
    }

    public void setClickTime(long clickTime) {
        this.mClickTime = clickTime;
    }
}
