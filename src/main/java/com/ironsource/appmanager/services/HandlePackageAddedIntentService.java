/*
 * Reacts to an added package by checking whether it matches a tracked Play offer record. If it
 * does, the service reports an install conversion, sets the record to INSTALL_SUCCESS or FAILED
 * depending on how long ago the offer was clicked, and saves it. Packages with no record are only
 * logged. The INSTALL_SUCCESS status written here is what the daily tasks service later reads to
 * choose packages for its cache-size check.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * An {@link IntentService} to handle the install of a Google Play offer package
 * and update the status of its {@link com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem}
 */
public class HandlePackageAddedIntentService extends IntentService
{
    public HandlePackageAddedIntentService()
    {
        super(HandlePackageAddedIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Logger.logCalled();
        String appPackage = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE");

        final PlayDownloadRepository repository =
                new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        // Records are looked up by package name, so this yields the offer for this package or
        // null.
        PlayDownloadDBItem item = repository.get(appPackage);

        if (item != null)
        {
            // The install conversion is sent even when the click window has passed and the record
            // ends up FAILED.
            AnalyticsManager.getInstance().sendConversion("install - success", appPackage, item.getFeatureName(),
                    "play", item.getCatalog(), item.isPreselected(), null);
            Logger.logInfo(item.getAppName());
            updateInstallStatus(repository, item);
        }
        else
        {
            // this is not a Play offer tracked by AppManager.
            Logger.logInfo(appPackage + " does not exist in the PlayDownloadRepository DB. not a 'play' offer install");
        }
    }

    private void updateInstallStatus(PlayDownloadRepository repository, PlayDownloadDBItem item)
    {
        String appPackage = item.getPackageName();
        Logger.logDebug("appPackage: " + appPackage);

        // 1800000 ms is 30 × 60 × 1000. An install seen 1,740,000 ms (29 min) after the click
        // passes, while one at 1,860,000 ms (31 min) fails, and exactly 1,800,000 ms also fails
        // because the test is strict.
        if (System.currentTimeMillis() - item.getClickTime() < 1800000L)
        {
            // installed within 30 minutes of the click
            item.setDownloadStatus(EPlayDownloadStatus.INSTALL_SUCCESS);
        }
        else
        {
            // too late: mark the offer as Failed.
            item.setDownloadStatus(EPlayDownloadStatus.FAILED);
        }

        // Without this save the new status exists only in memory, and the daily cache check would
        // not see INSTALL_SUCCESS.
        repository.update(item);
    }

    /**
     * Queues the package name for the worker thread; the database work happens there, not on the
     * caller's thread.
     */
    public static void start(Context context, String packageName)
    {
        Intent intent = new Intent(context, HandlePackageAddedIntentService.class);
        intent.putExtra("com.ironsource.EXTRA_PACKAGE", packageName);
        context.startService(intent);
    }

}
