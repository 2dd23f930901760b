/*
 * Maps one row of the DirectDownload table through ORMLite annotations. The ORM builds items
 * through the empty constructor, while the app uses the full constructor, which derives the row
 * key and encodes the properties map as JSON text. Download status is kept as an int id and
 * converted to and from EDirectDownloadStatus in each getter and setter. The properties column is
 * decoded lazily with one shared Gson instance and cached in a map that is not persisted.
 */
package com.ironsource.appmanager.offers.database.models;

import com.storage.orm.sqlite.repository.model.DatabaseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.models.interfaces.IOffer;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

@DatabaseTable(tableName = DirectDownloadDBItem.TABLE_NAME)
public class DirectDownloadDBItem implements DatabaseEntity, IOffer, Serializable {
    /**
     * Column names are public so repositories can build queries with them; changing a value
     * renames the schema column, not just the Java field.
     */
    public static final String TABLE_NAME = "DirectDownload";
    public static final String COLUMN_NAME_ID = "enqueue_id";
    public static final String COLUMN_NAME_CATALOG = "catalog";
    public static final String COLUMN_NAME_CLICK_URL = "clickURL";
    public static final String COLUMN_DELIVERY_URL = "delivery_url";
    public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";
    public static final String COLUMN_NAME_FEATURE_NAME = "feature_name";
    public static final String COLUMN_NAME_PRESELECTED = "preselected";
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_IS_SILENT = "is_silent";
    public static final String COLUMN_NAME_DOWNLOAD_STATUS = "download_status";
    public static final String COLUMN_NAME_DOWNLOAD_ENQUEUE_ID = "download_enqueue_id";
    public static final String COLUMN_NAME_LAST_MODIFIED = "last_modified";
    public static final String COLUMN_NAME_REFERRER = "referrer";
    public static final String COLUMN_NAME_PRIMARY_SIGNATURE = "primary_signature";
    public static final String COLUMN_NAME_SECONDARY_SIGNATURE = "secondary_signature";
    public static final String COLUMN_PROPERTIES = "properties";

    /**
     * One Gson instance is shared by all items and only decodes the properties JSON.
     */
    private static Gson sGson = new Gson();

    /**
     * Primary key supplied by the code rather than generated, so the full constructor has to set
     * it before the row is inserted.
     */
    @DatabaseField(id = true, columnName = COLUMN_NAME_ID)
    private long mId;
    @DatabaseField(columnName = COLUMN_NAME_CATALOG)
    private String mCatalog;
    @DatabaseField(columnName = COLUMN_NAME_CLICK_URL)
    private String mClickURL;
    @DatabaseField(columnName = COLUMN_DELIVERY_URL)
    private String mDeliveryUrl;
    @DatabaseField(columnName = COLUMN_NAME_PACKAGE_NAME)
    private String mPackageName;
    @DatabaseField(columnName = COLUMN_NAME_FEATURE_NAME)
    private String mFeatureName;
    @DatabaseField(columnName = COLUMN_NAME_PRESELECTED)
    private boolean mPreselected;
    @DatabaseField(columnName = COLUMN_NAME_TITLE)
    private String mTitle;
    @DatabaseField(columnName = COLUMN_NAME_IS_SILENT)
    private boolean mIsSilent;
    @DatabaseField(columnName = COLUMN_NAME_PRIMARY_SIGNATURE)
    private String mPrimarySignature;
    @DatabaseField(columnName = COLUMN_NAME_SECONDARY_SIGNATURE)
    private String mSecondarySignature;
    @DatabaseField(columnName = COLUMN_NAME_REFERRER)
    private String mReferrer;
    /**
     * Stays 0 from the constructor until setDownloadRequestEnqueueId runs; the repository's
     * enqueue id lookup queries this column, not the primary key.
     */
    @DatabaseField(columnName = COLUMN_NAME_DOWNLOAD_ENQUEUE_ID)
    private long mDownloadRequestEnqueueId;
    /**
     * Holds the status enum's id so the column is a plain int.
     */
    @DatabaseField(columnName = COLUMN_NAME_DOWNLOAD_STATUS)
    private int mDownloadStatus;
    /**
     * Stored as epoch milliseconds and marked as the ORMLite version column; neither constructor
     * assigns it.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COLUMN_NAME_LAST_MODIFIED, version = true)
    private Date mLastModified;
    /**
     * JSON text of the properties map, or null when the constructor got no map.
     */
    @DatabaseField(columnName = COLUMN_PROPERTIES)
    private String mPropertiesString;

    /**
     * Not a column: a cache filled by getProperties, so it is empty again on every item the ORM
     * loads.
     */
    private Map<String, String> mPropertiesMap;

    public DirectDownloadDBItem() {
        //ORM
    }

    public DirectDownloadDBItem(final String requestCatalog, final String requestClickUrl,
        final String requestDownloadUrl, final String requestPackageName, final String requestFeatureName,
        final boolean requestPreselected, final String requestTitle, final boolean requestIsSilent,
        EDirectDownloadStatus downloadStatus, final String primarySignature, final String secondarySignature,
        final Map<String, String> properties) {
        // String.hashCode yields an int widened to long, so the key stays in int range and may be
        // negative; adding the current time gives the same package different keys when it is
        // created in different milliseconds.
        mId = (requestPackageName + System.currentTimeMillis()).hashCode();
        mCatalog = requestCatalog;
        mClickURL = requestClickUrl;
        mDeliveryUrl = requestDownloadUrl;
        mPackageName = requestPackageName;
        mFeatureName = requestFeatureName;
        mPreselected = requestPreselected;
        mTitle = requestTitle;
        mIsSilent = requestIsSilent;
        // downloadStatus must be non-null because its id is read here.
        mDownloadStatus = downloadStatus.getId();
        mPrimarySignature = primarySignature;
        mSecondarySignature = secondarySignature;
        // A null map leaves the column null; otherwise each entry becomes a JSON string field, so
        // a map {a=1} is stored as {"a":"1"}.
        if (properties != null) {
            mPropertiesString = new JSONObject(properties).toString();
        }
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getCatalog() {
        return mCatalog;
    }

    public long getId() {
        return mId;
    }

    @Override
    public boolean isPreselected() {
        return mPreselected;
    }

    public String getDeliveryUrl() {
        return mDeliveryUrl;
    }

    public long getRequestDownloadEnqueueId() {
        return mDownloadRequestEnqueueId;
    }

    public String getClickURL() {
        return mClickURL;
    }

    public EDirectDownloadStatus getDownloadStatus() {
        return EDirectDownloadStatus.fromId(mDownloadStatus);
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isSilent() {
        return mIsSilent;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public String getPrimarySignature() {
        return mPrimarySignature;
    }

    public String getSecondarySignature() {
        return mSecondarySignature;
    }

    /**
     * Decodes the column on first use and caches the result, so later calls return the same map
     * object; a null column gives null.
     */
    public Map<String, String> getProperties() {
        if (mPropertiesMap != null) {
            return mPropertiesMap;
        }

        Map<String, String> map;
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a Map of String
        // to String and not a raw map.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        map = sGson.fromJson(mPropertiesString, type);
        mPropertiesMap = map;

        return mPropertiesMap;
    }

    /**
     * Only this setter writes the enqueue id, and the change reaches the table only once the item
     * is saved again.
     */
    public void setDownloadRequestEnqueueId(long downloadRequestEnqueueId) {
        this.mDownloadRequestEnqueueId = downloadRequestEnqueueId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Stores only the id, and like the constructor needs a non-null status.
     */
    public void setDownloadStatus(EDirectDownloadStatus downloadStatus) {
        mDownloadStatus = downloadStatus.getId();
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }
}
