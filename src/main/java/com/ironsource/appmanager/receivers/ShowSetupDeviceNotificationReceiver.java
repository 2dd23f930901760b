/*
 * A broadcast receiver that posts the setup-device notification. The notification opens the flow's
 * secondary activity with a from-notification extra. It is made ongoing when the configured
 * display interval is 0. The time it was posted is saved to preferences.
 */
package com.ironsource.appmanager.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.app.OobeNotifications;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

/**
 * Shows the setup device notification when triggered.
 */
public class ShowSetupDeviceNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsManager.getInstance().sendTechnical("broadcast onReceive()", ShowSetupDeviceNotificationReceiver.class.getSimpleName());
        showNotification();
    }

    private void showNotification() {
        Logger.logCalled();
        long notificationDisplayInterval = APEAPIManager.INSTANCE.getConfigLoader().getLong(OobeConfig.secondaryOobeNotificationDisplayInterval);
        // An interval of 0 makes the notification ongoing, so the user cannot swipe it away; any
        // other value leaves it dismissible.
        boolean isOngoing = notificationDisplayInterval == 0;

        Context context = MainApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        OobeNotifications.configureNotification(context, builder);
        builder.setOngoing(isOngoing);
        // Posting again under the same id updates the notification without alerting again, and
        // tapping it removes it through auto-cancel.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        Intent notificationIntent = new Intent(context,
                PostOOBEFlowHolder.getInstance().getSecondaryActivity());
        notificationIntent.putExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent for this
        // activity and replaces its extras instead of creating a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getAppContext(),
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        // The fixed id 1 means each show replaces the earlier setup notification rather than
        // adding another.
        notificationManager.notify(1, builder.build());
        OobeNotifications.logNotificationShown();

        // The timestamp is written only after notify returns, so it records the last time the
        // notification was actually posted.
        PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT",
                System.currentTimeMillis());
    }

}
