/*
 * scheduleNotification starts the service only when a config flag is on and enough time has passed
 * since the stored last-shown time. onHandleIntent runs on the IntentService worker thread. It
 * reads the APK offers whose status is still INSTALL_SUCCESS and posts one auto-cancelling
 * notification per launchable package, which opens that app. It then stores the current time as
 * the new last-shown time.
 */
package com.ironsource.appmanager.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.RemoteConfig;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.ShortcutHelper;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.oobe2.PrefsHolder;

import java.util.List;

/**
 * Posts a notification for each installed APK offer that has not been launched yet, at most once
 * per display interval.
 */
public class PromoteOfferLaunchNotificationIntentService extends IntentService {

    /**
     * Milliseconds since the epoch at which the notifications were last posted.
     */
    private static final String PREF_LAST_DISPLAYED_AT = "com.ironsource.appmanager.PREF_PROMOTE_OFFER_LAUNCH_NOTIFICATION_LAST_DISPLAYED_AT";

    public PromoteOfferLaunchNotificationIntentService() {
        super(PromoteOfferLaunchNotificationIntentService.class.getSimpleName());
    }

    /**
     * Starts the service when config enables the notification and the display interval has passed
     * since it was last shown.
     */
    public static void scheduleNotification(Context context) {
        RemoteConfig config = APEAPIManager.INSTANCE.getConfigLoader();
        // When nothing has been shown yet the stored value reads 0, so the first interval check
        // passes whenever the clock is past the interval.
        long lastDisplayedAt = PrefsHolder.getPrefs().getLong(PREF_LAST_DISPLAYED_AT, 0L);
        // The interval is in milliseconds. With 86400000 and a last display at 1000000, a call at
        // 87400000 starts the service and a call at 87399999 does not.
        if (config.getBoolean(OobeConfig.promoteOfferLaunchNotificationEnabled)
                && System.currentTimeMillis() - lastDisplayedAt >= config.getLong(OobeConfig.promoteOfferLaunchNotificationDisplayInterval)) {
            context.startService(new Intent(context, PromoteOfferLaunchNotificationIntentService.class));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The blocking read runs on the IntentService worker thread, not on the main thread.
        List<String> packageNames = DirectDownloadManager.getsInstance().getDirectDownloadRepository()
                .getPackageNameListByDownloadStatusBlocking(EDirectDownloadStatus.INSTALL_SUCCESS);
        Logger.logDebug("installed offers not launched: " + packageNames);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (String packageName : packageNames) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            // A package with no launch activity, or one no longer installed, gets no notification.
            if (launchIntent != null) {
                // Every PendingIntent uses request code 0, but each launch intent names its own
                // package's activity, so the PendingIntents stay distinct.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(ShortcutHelper.getAppLabel(packageName))
                        .setContentText(getString(R.string.promoteOfferLaunchNotification_contentText))
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                // The tag is the package name and the id is 2, so each package has its own
                // notification and a repeat replaces the earlier one.
                notificationManager.notify(packageName, 2, builder.build());
            }
        }
        // The time is stored even when nothing was posted, so the interval restarts either way.
        PrefsHolder.getPrefs().putLong(PREF_LAST_DISPLAYED_AT, System.currentTimeMillis());
    }
}
