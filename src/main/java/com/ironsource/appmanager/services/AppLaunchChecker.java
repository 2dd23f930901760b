/*
 * Handles the result of a package-size query for a Play offer. When the query succeeded and the
 * cache is not empty, it sends a launch conversion and stores LAUNCHED on the offer's download
 * row.
 */
package com.ironsource.appmanager.services;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * Receives the size info of an installed Play offer. An app fills its cache only once it has run,
 * so a non-empty cache marks the offer launched.
 */
class AppLaunchChecker extends IPackageStatsObserver.Stub {

    /**
     * As a binder stub, this is called on a binder thread, so the database work below runs off the
     * main thread.
     */
    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        Logger.logDebug("succeeded: " + succeeded);
        // A failed query or an empty cache leaves the row and the analytics untouched.
        if (succeeded && stats.cacheSize > 0) {
            Logger.logInfo("play offer launched: " + stats.packageName);
            PlayDownloadRepository repository = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
            PlayDownloadDBItem item = repository.get(stats.packageName);
            AnalyticsManager.getInstance().sendConversion("launch", item.getPackageName(), item.getFeatureName(),
                    "play", item.getCatalog(), item.isPreselected(), null);
            // The status is set after the conversion is sent, then saved with update, so the row
            // records the launch.
            item.setDownloadStatus(EPlayDownloadStatus.LAUNCHED);
            repository.update(item);
        }
    }
}
