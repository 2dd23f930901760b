/*
 * Handles each start intent by running three steps in order on the service's worker thread. First,
 * it asks the package manager for the storage stats of every app whose Play download record is
 * marked INSTALL_SUCCESS. Second, it schedules the offer-launch notification. Third, it asks the
 * APK offer queue to check its current offer. Each stats request is fire-and-forget, and its
 * result is delivered later to a fresh AppLaunchChecker callback for that package.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

import java.lang.reflect.Method;
import java.util.List;

public class DailyAppTasksIntentService extends IntentService
{


    public DailyAppTasksIntentService()
    {
        super(DailyAppTasksIntentService.class.getSimpleName());
    }


    public static void start(Context context)
    {
        Logger.logCalled();
        Intent intent = new Intent(context, DailyAppTasksIntentService.class);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        Logger.logCalled();
        // Check the cached folders of the play offer apps
        checkPlayOfferCaches();

        PromoteOfferLaunchNotificationIntentService.scheduleNotification(
                MainApplication.getAppContext());

        APKOfferQueueManagerIntentService.checkCurrentOffer();
    }


    private void checkPlayOfferCaches()
    {
        Logger.logCalled();

        final PlayDownloadRepository repository = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

        // getting the packageName of each App that was successfully installed
        List<String> applications = repository.getByDownloadStatusBlocking(EPlayDownloadStatus.INSTALL_SUCCESS);

        // The repository lookup blocks, which is acceptable because onHandleIntent runs off the
        // main thread; an empty list simply skips the loop.
        for (final String packageName : applications)
        {
            final PackageManager pm = this.getPackageManager();

            try
            {
                // hidden API, looked up by reflection
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);

                Logger.logInfo("play offer: packageName: " + packageName + " checking cache size");
                // The call returns nothing useful; the sizes arrive later through the observer's
                // callback, so this loop does not wait for them.
                getPackageSizeInfo.invoke(pm, packageName, new AppLaunchChecker());
            }
            catch (Exception e)
            {
                // Any reflection failure, whether the method is absent, access is denied or the
                // call itself throws, is caught for this package alone, so the remaining packages
                // are still checked.
                e.printStackTrace();
            }
        }
    }


}
