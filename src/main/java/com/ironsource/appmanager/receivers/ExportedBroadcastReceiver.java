/*
 * Routes system broadcasts by action: boot completed, download complete, package added, package
 * fully removed and package first launch. Each handler pulls what it needs from the intent and
 * hands the work to a service start method. Intents that are null, carry an empty action or carry
 * any other action are ignored. Package names come from the scheme-specific part of the intent's
 * data URI, and a missing or empty name is logged instead of being dispatched.
 */
package com.ironsource.appmanager.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.services.HandleAPKDownloadCompleteIntentService;
import com.ironsource.appmanager.services.HandleAppFirstLaunchIntentService;
import com.ironsource.appmanager.services.HandlePackageAddedIntentService;
import com.ironsource.appmanager.services.HandlePackageFullyRemovedIntentService;
import com.ironsource.appmanager.services.PrepareAppService;

public class ExportedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.logDebug("action: " + action);
            if (!TextUtils.isEmpty(action)) {
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    handleBootCompleted(context);
                } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    handleDownloadComplete(context, intent);
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    handlePackageAdded(context, intent);
                } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                    handlePackageFullyRemoved(context, intent);
                } else if (Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(action)) {
                    handleFirstLaunch(context, intent);
                }
            }
        }
    }

    /**
     * Reads the data URI directly, without a null check, unlike the other package handlers.
     * Launches of this app's own package are skipped, so only other packages reach the
     * first-launch service.
     */
    private void handleFirstLaunch(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        Logger.logDebug("package launch detected. package name: " + packageName);

        if (TextUtils.isEmpty(packageName)) {
            Logger.logException(new IllegalArgumentException("intent.getData().getSchemeSpecificPart() should never be empty in this broadcast"));
        } else if (!packageName.equals(context.getPackageName())) {
            HandleAppFirstLaunchIntentService.start(context, packageName);
        }
    }

    /**
     * After a reboot, this restarts preparation, schedules the flow reminder again and rechecks
     * the current offer.
     */
    private void handleBootCompleted(Context context) {
        Logger.logCalled();
        PrepareAppService.startPrepare(context);
        PostOOBEFlowHolder.getInstance().scheduleReminder();
        APKOfferQueueManagerIntentService.checkCurrentOffer();
    }

    /**
     * The direct-download status is only logged here. The download id extra defaults to -1 when
     * absent, and that value stops the completion service from being started.
     */
    private void handleDownloadComplete(Context context, Intent intent) {
        int directDownloadStatus = EDirectDownloadStatus.DOWNLOAD_COMPLETE.getId();
        Logger.logDebug("EAPKDownloadStatus: " + directDownloadStatus);
        long enqueueId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (enqueueId != -1) {
            Logger.logDebug("enqueueId:" + enqueueId);
            HandleAPKDownloadCompleteIntentService.start(context, enqueueId);
        } else {
            Logger.logDebug("enqueueId could not be retrieved");
        }
    }

    private void handlePackageFullyRemoved(Context context, Intent intent) {
        Logger.logCalled();
        String appPackage = getPackageNameFromData(intent);
        if (TextUtils.isEmpty(appPackage)) {
            Logger.logError("appPackage extracted from DataURI cannot be null or empty");
        } else {
            HandlePackageFullyRemovedIntentService.start(context, appPackage);
        }
    }

    /**
     * Returns null when the intent has no data URI; the callers treat null and an empty name
     * alike.
     */
    private String getPackageNameFromData(Intent intent) {
        Uri dataUri = intent.getData();
        return dataUri != null ? dataUri.getSchemeSpecificPart() : null;
    }

    private void handlePackageAdded(Context context, Intent intent) {
        Logger.logCalled();
        String appPackage = getPackageNameFromData(intent);
        if (TextUtils.isEmpty(appPackage)) {
            Logger.logError("appPackage extracted from DataURI cannot be null or empty");
        } else {
            HandlePackageAddedIntentService.start(context, appPackage);
        }
    }

}
