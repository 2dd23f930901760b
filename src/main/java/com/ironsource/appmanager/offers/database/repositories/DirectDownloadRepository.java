/*
 * Runs ORMLite queries against the DirectDownload table through the DAO inherited from
 * BaseRepository, which getDaoClass points at this entity. Each lookup builds a fresh
 * QueryBuilder, filters by status id, catalog, enqueue id or package name, and runs synchronously
 * on the calling thread. An SQLException is logged and swallowed. A failed list lookup then
 * returns an empty list and a failed single lookup returns null, the same results as a query that
 * matches nothing.
 */
package com.ironsource.appmanager.offers.database.repositories;

import com.storage.orm.sqlite.repository.BaseRepository;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DirectDownloadRepository extends BaseRepository<DirectDownloadDBItem, Long> {
    public DirectDownloadRepository(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
        super(ormLiteSqliteOpenHelper);
    }

    /**
     * Tells the base class which entity its DAO serves; the Long key type matches the enqueue_id
     * primary key.
     */
    @Override
    protected Class<DirectDownloadDBItem> getDaoClass() {
        return DirectDownloadDBItem.class;
    }

    public List<DirectDownloadDBItem> getDBItemsListByDownloadStatusBlocking(EDirectDownloadStatus downloadStatus) {
        List<DirectDownloadDBItem> dBItems = new ArrayList<>();

        QueryBuilder<DirectDownloadDBItem, Long> directDownloadQueryBuilder = mDao.queryBuilder();
        Where<DirectDownloadDBItem, Long> where = directDownloadQueryBuilder.where();
        try {
            where.eq(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_STATUS, downloadStatus.getId());
            dBItems = directDownloadQueryBuilder.query();
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return dBItems;
    }

    /**
     * Reads only the package name column as raw strings, so no entities are built; if several rows
     * share a package, the name appears more than once.
     */
    public List<String> getPackageNameListByDownloadStatusBlocking(EDirectDownloadStatus downloadStatus) {
        List<String> packageNamesList = new ArrayList<>();

        QueryBuilder<DirectDownloadDBItem, Long> directDownloadQueryBuilder = mDao.queryBuilder();
        try {
            // 1. Select only the package name column
            // 2. Select where download status match
            directDownloadQueryBuilder.selectColumns(DirectDownloadDBItem.COLUMN_NAME_PACKAGE_NAME)
                .where()
                .eq(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_STATUS, downloadStatus.getId());

            // prepareStatementString renders the built select as SQL text, which queryRaw runs,
            // returning each row as a String array.
            GenericRawResults<String[]> directDownloadRawResults =
                mDao.queryRaw(directDownloadQueryBuilder.prepareStatementString());

            for (String[] directDownloadResult : directDownloadRawResults.getResults()) {
                // 0th index is the package name
                packageNamesList.add(directDownloadResult[0]);
            }
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return packageNamesList;
    }

    /**
     * Works like the status-only lookup but is narrowed to a single catalog.
     */
    public List<DirectDownloadDBItem> getDBItemsListByDownloadStatusAndCatalogBlocking(
        EDirectDownloadStatus downloadStatus, String catalog) {
        List<DirectDownloadDBItem> dBItems = new ArrayList<>();

        QueryBuilder<DirectDownloadDBItem, Long> directDownloadQueryBuilder = mDao.queryBuilder();
        Where<DirectDownloadDBItem, Long> where = directDownloadQueryBuilder.where();
        try {
            where.eq(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_STATUS, downloadStatus.getId());
            where.eq(DirectDownloadDBItem.COLUMN_NAME_CATALOG, catalog);
            where.and(2);

            dBItems = directDownloadQueryBuilder.query();
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return dBItems;
    }

    /**
     * Matches on the enqueue id column, which is set after creation, not on the primary key;
     * queryForFirst gives null when no row matches and only the first row when several do.
     */
    public DirectDownloadDBItem getDirectDownloadDBItemByDownloadEnqueueId(long downloadEnqueueId) {
        QueryBuilder<DirectDownloadDBItem, Long> directDownloadQueryBuilder = mDao.queryBuilder();
        DirectDownloadDBItem directDownloadDBItem = null;
        try {
            Where<DirectDownloadDBItem, Long> where = directDownloadQueryBuilder.where();
            where.eq(DirectDownloadDBItem.COLUMN_NAME_DOWNLOAD_ENQUEUE_ID, downloadEnqueueId);
            PreparedQuery<DirectDownloadDBItem> preparedQuery = directDownloadQueryBuilder.prepare();
            directDownloadDBItem = mDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return directDownloadDBItem;
    }

    /**
     * The package name is not the key, so several rows may match; the one returned is simply the
     * first the database yields, since no order is set.
     */
    public DirectDownloadDBItem getDirectDownloadDBItemByPackageNameBlocking(String packageName) {
        QueryBuilder<DirectDownloadDBItem, Long> directDownloadQueryBuilder = mDao.queryBuilder();
        DirectDownloadDBItem directDownloadDBItem = null;
        try {
            Where<DirectDownloadDBItem, Long> where = directDownloadQueryBuilder.where();
            where.eq(DirectDownloadDBItem.COLUMN_NAME_PACKAGE_NAME, packageName);
            PreparedQuery<DirectDownloadDBItem> preparedQuery = directDownloadQueryBuilder.prepare();
            directDownloadDBItem = mDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return directDownloadDBItem;
    }
}
