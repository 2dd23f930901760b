/*
 * Marks a direct-download offer as launched when start is given its package name. onHandleIntent
 * looks up the matching record and may send that package an INSTALL_REFERRER broadcast carrying
 * the stored referrer. It then reports a launch conversion, sets the record to LAUNCHED, saves it
 * and applies the badge shortcut. Whether the broadcast is sent depends on a boolean from the
 * config loader and on the record having a non-empty referrer; each of those branches is reported
 * to analytics. A missing package name or record is only logged as an exception, and nothing is
 * changed.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.app.BadgeShortcutHelper;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

/**
 * An {@link IntentService} sending install referrer broadcast
 */
public class HandleAppFirstLaunchIntentService extends IntentService
{

    public HandleAppFirstLaunchIntentService()
    {
        super(HandleAppFirstLaunchIntentService.class.getSimpleName());
    }

    public static void start(Context context, String packageName)
    {
        Intent intent = new Intent(context, HandleAppFirstLaunchIntentService.class);
        intent.putExtra("com.ironsource.appmanager.services.extra.PACKAGE_NAME", packageName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null intent is ignored; IntentService can pass null when the service is restarted
        // after being killed.
        if (intent != null)
        {
            // retrieve the packageName
            final String packageName = intent.getStringExtra("com.ironsource.appmanager.services.extra.PACKAGE_NAME");
            // Both null and empty names are rejected here; the exception is only logged, not
            // thrown, so the service just finishes this intent.
            if (TextUtils.isEmpty(packageName))
            {
                Logger.logException(new IllegalArgumentException("packageName is empty. (" + packageName + ")"));
            }
            else
            {
                // get the direct download item.
                DirectDownloadDBItem directDownloadDBItem = DirectDownloadManager.getsInstance().getDirectDownloadRepository()
                        .getDirectDownloadDBItemByPackageNameBlocking(packageName);
                if (directDownloadDBItem != null)
                {
                    // trigger broadcast. send analytics.
                    sendReferrerBroadcast(packageName, directDownloadDBItem);

                    AnalyticsManager.getInstance().sendConversion("launch", packageName, directDownloadDBItem.getFeatureName(),
                            "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), null);

                    directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.LAUNCHED);
                    DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(directDownloadDBItem);

                    // Runs only after the record has been saved as LAUNCHED, and only when a
                    // record was found.
                    BadgeShortcutHelper.applyBadgeShortcut(directDownloadDBItem);
                }
                else
                {
                    Logger.logException(new IllegalStateException("directDownloadDBItem is null."));
                }
            }
        }
    }

    /**
     * The record must be non-null, which the only caller guarantees. The package name is checked
     * again, so an empty name sends nothing.
     */
    private void sendReferrerBroadcast(String packageName, DirectDownloadDBItem directDownloadDBItem)
    {
        if (TextUtils.isEmpty(packageName))
        {
            Logger.logException(new IllegalArgumentException("packageName is empty. (" + packageName + ")"));
        }
        else
        {
            // checks if the referrer broadcast is enabled in the config
            final Boolean sendReferrerBroadcastEnabled = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.sendReferrerBroadcastEnabled);
            Logger.logDebug("sendReferrerBroadcastEnabled: " + sendReferrerBroadcastEnabled);
            // When the config flag is false, nothing is broadcast or reported.
            if (sendReferrerBroadcastEnabled)
            {
                final String referrer = directDownloadDBItem.getReferrer();
                if (!TextUtils.isEmpty(referrer))
                {
                    // create the intent
                    final Intent broadcastIntent = new Intent("com.android.vending.INSTALL_REFERRER");
                    // setPackage restricts delivery to the launched app itself, so no other
                    // package's receivers get this referrer.
                    broadcastIntent.setPackage(packageName);
                    broadcastIntent.putExtra("referrer", referrer);

                    // broadcast the intent
                    sendBroadcast(broadcastIntent);
                    // log
                    Logger.logDebug(String.format("package: %s - referrer: %s", packageName, referrer));
                    //send analytics
                    AnalyticsManager.getInstance().sendConversion("referrer - broadcast", packageName, directDownloadDBItem.getFeatureName(),
                            "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), null);
                }
                else
                {
                    //sendReferrerBroadcastEnabled is true, but referrer is empty.
                    //send analytics
                    AnalyticsManager.getInstance().sendConversion("referrer - not found", packageName, directDownloadDBItem.getFeatureName(),
                            "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), null);
                    // log
                    Logger.logDebug(String.format("package: %s - referrer is empty", packageName));
                }
            }

        }
    }
}
