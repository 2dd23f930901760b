/*
 * Takes an APK path and the offer's download row from the intent built by startInstall and runs
 * PackageInstaller on the IntentService worker thread. Both outcomes go to handleInstallResult:
 * the installer's callback with its return code, or a caught exception, treated as code 0.
 * handleInstallResult reports a conversion or an error and updates and saves the row. On both
 * paths it then deletes the APK and calls APKOfferQueueManagerIntentService.cancelDownload.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.app.ShortcutInstaller;
import com.ironsource.appmanager.installer.InstallListener;
import com.ironsource.appmanager.installer.PackageInstaller;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

import java.io.File;

/**
 * Installs a downloaded APK offer silently, records the result on its row, adds the shortcut, then
 * deletes the APK and frees the queue slot. The result arrives through the installer's listener.
 */
public class InstallAndDeleteAPKsService extends IntentService
{
    /**
     * The only return code counted as success; every other value, including 0 and negative codes,
     * takes the failure path.
     */
    private static final int INSTALL_SUCCEEDED = 1;

    public InstallAndDeleteAPKsService()
    {
        // The name labels the IntentService worker thread.
        super(InstallAndDeleteAPKsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final String apkPath = intent.getStringExtra("com.ironsource.appmanager.EXTRA_APK_PATH");
        // Both extras are put there by startInstall.
        final DirectDownloadDBItem item = (DirectDownloadDBItem) intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM");
        Logger.logDebug("installing " + item.getPackageName() + " from " + apkPath);
        try
        {
            PackageInstaller installer = new PackageInstaller(this);
            // The listener is set before installPath, so the result callback has somewhere to go.
            installer.setListener(new InstallListener()
            {
                @Override
                public void onPackageInstalled(String packageName, int returnCode)
                {
                    // The installer's return code decides the branch, and the reason string
                    // carries it into the log and the failure reports.
                    handleInstallResult(item, apkPath, returnCode, "install return code: " + returnCode);
                }
            });
            installer.installPath(apkPath);
        }
        catch (Exception e)
        {
            // No privileged install on this device, or no file: the install never started.
            Logger.logException(e);
            // Code 0 is not INSTALL_SUCCEEDED, so an install that never started is reported and
            // cleaned up like a failed one.
            handleInstallResult(item, apkPath, 0, "install not started: " + e);
        }
    }

    private static void handleInstallResult(DirectDownloadDBItem item, String apkPath, int returnCode, String reason)
    {
        Logger.logDebug(item.getPackageName() + " " + reason);
        if (returnCode == INSTALL_SUCCEEDED)
        {
            AnalyticsManager.getInstance().sendConversion("install - success", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), null);
            item.setDownloadStatus(EDirectDownloadStatus.INSTALL_SUCCESS);
            ShortcutInstaller.createShortcut(item, item.getPackageName(), false);
        }
        else
        {
            // A failure produces both an error event and a fail conversion.
            AnalyticsManager.getInstance().sendError(new ErrorInfo("failed install", reason, "flow installer"));
            SparseArray<String> customDimensions = new SparseArray<>();
            // Custom dimension 15 carries the reason on the fail conversion, for example "install
            // return code: -3".
            customDimensions.put(15, reason);
            AnalyticsManager.getInstance().sendConversion("install - fail", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), customDimensions);
            item.setDownloadStatus(EDirectDownloadStatus.FAILED);
        }
        // Saves the status together with the title the shortcut set.
        DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(item);
        // The APK is removed whatever the outcome, and the false that delete returns for a missing
        // file is ignored.
        new File(apkPath).delete();
        // This runs on both the success and the failure path.
        APKOfferQueueManagerIntentService.cancelDownload(item);
    }

    /**
     * The entry point for callers: it puts the path and the row into the intent's extras and
     * starts the service.
     */
    public static void startInstall(Context context, String apkPath, DirectDownloadDBItem item)
    {
        Intent intent = new Intent(context, InstallAndDeleteAPKsService.class);
        intent.putExtra("com.ironsource.appmanager.EXTRA_APK_PATH", apkPath);
        intent.putExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM", item);
        context.startService(intent);
    }
}
