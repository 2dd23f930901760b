/*
 * Fills a caller-supplied notification builder with the postponed-setup notification's text, icon
 * and big-picture banner. It also reports the notification's shown and clicked funnel steps to
 * analytics. The caller creates, builds and posts the notification itself, because
 * configureNotification only sets fields. The two log methods are separate so the caller can fire
 * each one at the matching moment.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

public abstract class OobeNotifications {

    /**
     * Configures the given builder with the post-OOBE notification configuration.
     *
     * @param context
     *          Context to get localised strings
     * @param notificationBuilder
     *          Notification Builder on which to apply.
     */
    public static void configureNotification(Context context, NotificationCompat.Builder notificationBuilder) {
        // Strings come from the given context's resources, so they follow that context's locale.
        final String titleText = context.getResources().getString(R.string.OOBEPostPostponedNotification_titleText);
        final String contentText = context.getResources().getString(R.string.OOBEPostPostponedNotification_contentText);
        final String tickerText = context.getResources().getString(R.string.OOBEPostPostponedNotification_tickerText);
        // The banner bitmap is decoded from resources on each call, on the calling thread.
        final Bitmap image =
            BitmapFactory.decodeResource(context.getResources(), R.drawable.device_setup_notification_banner);

        // The title and content text are reused as the big-picture title and summary. The expanded
        // view therefore shows the same text as the collapsed one.
        notificationBuilder.setContentTitle(titleText)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setSmallIcon(R.drawable.device_setup_notification_icon)
                .setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)
                            .setBigContentTitle(titleText)
                            .setSummaryText(contentText)
                );
    }

    public static void logNotificationShown() {
        AnalyticsManager.getInstance().sendOobeFunnel(
            new FunnelStepBuilder("oobe - start oobe notification - shown").build()
        );
    }

    public static void logNotificationClicked() {
        AnalyticsManager.getInstance().sendOobeFunnel(
            new FunnelStepBuilder("oobe - start oobe notification - clicked").build()
        );
    }
}
