/*
 * Handles the removal of a package by matching it first against direct-download (APK) offer
 * records and then against Play offer records, stopping at the first match. A matched record whose
 * status is INSTALL_SUCCESS or LAUNCHED gets an uninstall conversion and is moved to UNINSTALL;
 * any other status is only logged. For APK offers, the stored shortcut is removed before the
 * status check, so that happens whatever the status. Packages found in neither table are logged
 * and left alone.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.app.ShortcutHelper;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

/**
 * An {@link IntentService} to handle the removal of an offer package
 * and update the status of its database item
 */
public class HandlePackageFullyRemovedIntentService extends IntentService
{
    public HandlePackageFullyRemovedIntentService()
    {
        super(HandlePackageFullyRemovedIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Logger.logCalled();
        final String packageName = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE");

        // checking whether the uninstalled package is an apk of an offer
        final DirectDownloadRepository directDownloadRepository = new DirectDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        // Direct records are checked first, so a package present in both tables is handled only as
        // an APK offer.
        DirectDownloadDBItem apkOfferItem = directDownloadRepository.getDirectDownloadDBItemByPackageNameBlocking(packageName);
        if (apkOfferItem != null)
        {
            handleDirectRemoval(directDownloadRepository, apkOfferItem, packageName);
            return;
        }

        // checking whether the uninstalled package is an Play offer
        final PlayDownloadRepository playDownloadRepository =
                new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        // Reached only when no direct record matched; it uses the same ORMLite helper as the
        // direct repository.
        final PlayDownloadDBItem gpOfferItem = playDownloadRepository.get(packageName);
        if (gpOfferItem != null)
        {
            handlePlayRemoval(playDownloadRepository, gpOfferItem, packageName);
            return;
        }

        //the removed package is not in AppManager's database
        Logger.logInfo(packageName + " does not exist in the DB");
    }

    private void handleDirectRemoval(DirectDownloadRepository directDownloadRepository, DirectDownloadDBItem apkOfferItem, String packageName)
    {
        EDirectDownloadStatus downloadStatus = apkOfferItem.getDownloadStatus();

        // if needed we remove a relevant shortcut
        final String title = apkOfferItem.getTitle();
        final String offerPackageName = apkOfferItem.getPackageName();
        // Runs before the status check, so the shortcut is removed even for records that never
        // reached installation; it uses the record's own package name and title rather than the
        // incoming name.
        ShortcutHelper.removeShortcut(this, offerPackageName, title);

        // verifying that this is app that was downloaded by AppManager
        if (downloadStatus.equals(EDirectDownloadStatus.INSTALL_SUCCESS) || downloadStatus.equals(EDirectDownloadStatus.LAUNCHED))
        {
            AnalyticsManager.getInstance().sendConversion("uninstall", packageName, apkOfferItem.getFeatureName(),
                    "apk", apkOfferItem.getCatalog(), apkOfferItem.isPreselected(), null);

            apkOfferItem.setDownloadStatus(EDirectDownloadStatus.UNINSTALL);
            directDownloadRepository.update(apkOfferItem);
        }
        else
        {
            Logger.logInfo(packageName + " was not installed by AppManager");
        }
    }

    private void handlePlayRemoval(PlayDownloadRepository playDownloadRepository, PlayDownloadDBItem gpOfferItem, String packageName)
    {
        EPlayDownloadStatus downloadStatus = gpOfferItem.getDownloadStatus();
        // The same rule applies with the Play status values, so a Play record marked FAILED by the
        // 30-minute window in the package-added service is not counted as an uninstall.
        if (downloadStatus.equals(EPlayDownloadStatus.INSTALL_SUCCESS) || downloadStatus.equals(EPlayDownloadStatus.LAUNCHED))
        {
            AnalyticsManager.getInstance().sendConversion("uninstall", packageName, gpOfferItem.getFeatureName(),
                    "play", gpOfferItem.getCatalog(), gpOfferItem.isPreselected(), null);

            gpOfferItem.setDownloadStatus(EPlayDownloadStatus.UNINSTALL);
            playDownloadRepository.update(gpOfferItem);
        }
        else
        {
            Logger.logInfo(packageName + " was not installed by AppManager");
        }
    }

    /**
     * Queues the package name for the worker thread, where both blocking database lookups run.
     */
    public static void start(Context context, String packageName)
    {
        Intent intent = new Intent(context, HandlePackageFullyRemovedIntentService.class);
        intent.putExtra("com.ironsource.EXTRA_PACKAGE", packageName);
        context.startService(intent);
    }

}
