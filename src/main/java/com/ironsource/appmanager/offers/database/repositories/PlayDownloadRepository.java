/*
 * Queries the PlayDownload table through the DAO inherited from BaseRepository, with String
 * package names as keys. Its single lookup returns the package names of rows in a given status,
 * runs synchronously on the calling thread, and logs any SQLException and returns an empty list.
 */
package com.ironsource.appmanager.offers.database.repositories;

import com.storage.orm.sqlite.repository.BaseRepository;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlayDownloadRepository extends BaseRepository<PlayDownloadDBItem, String> {
    public PlayDownloadRepository(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
        super(ormLiteSqliteOpenHelper);
    }

    @Override
    protected Class<PlayDownloadDBItem> getDaoClass() {
        return PlayDownloadDBItem.class;
    }

    /**
     * Selects only the package name column and runs it as a raw query, so no entities are built;
     * since the package name is the key, each name appears at most once.
     */
    public List<String> getByDownloadStatusBlocking(EPlayDownloadStatus downloadStatus) {
        List<String> packageNamesList = new ArrayList<>();

        QueryBuilder<PlayDownloadDBItem, String> playDownloadQueryBuilder = mDao.queryBuilder();
        try {
            // 1. Select only the package name column
            // 2. Select where download status match
            playDownloadQueryBuilder.selectColumns(PlayDownloadDBItem.COLUMN_NAME_PACKAGE_NAME)
                .where()
                .eq(PlayDownloadDBItem.COLUMN_NAME_STATUS, downloadStatus.getId());

            // The builder is turned into SQL text and run raw, and each result row is a String
            // array holding the selected column.
            GenericRawResults<String[]> playDownloadRawResults = mDao.queryRaw(playDownloadQueryBuilder.prepareStatementString());

            for (String[] playDownloadResult : playDownloadRawResults.getResults()) {
                // 0th index is the package name
                packageNamesList.add(playDownloadResult[0]);
            }
        } catch (SQLException e) {
            Logger.logException(e);
        }

        return packageNamesList;
    }
}
