/*
 * Robolectric tests of boot handling and of the background preparation against BackendServer, each
 * running as a fresh process through FreshProcess. One test makes the server fail, checks the
 * retry alarm and the connectivity receiver, then lets the server recover and checks that the feed
 * and images load. It then checks that preparation is postponed when Wi-Fi is required. Another
 * test starts a new process from a receiver and checks that it uses config stored by the previous
 * run. The enabled state of ConnectivityChangeReceiver is the sign that preparation is waiting for
 * a network change.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.oldcommons.BaseManager;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.receivers.ConnectivityChangeReceiver;
import com.ironsource.appmanager.receivers.ShowSetupDeviceNotificationReceiver;
import com.ironsource.appmanager.services.PrepareAppService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

/** Start, boot and the background preparation against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PreparationTest extends FreshProcess {

    private boolean receiverEnabled() {
        // True only for the explicit ENABLED state; the default state counts as not enabled.
        return componentState(ConnectivityChangeReceiver.class) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void bootRestartsPreparationRemindsAndRechecksTheOffer() throws Exception {
        // The app's start queues PrepareAppService, and running it here is the first start of the
        // process.
        assertTrue(runStartedServices().contains(PrepareAppService.class.getName()));
        PostOOBEFlowHolder.getInstance().onLaunch(app); // the user postponed the flow

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast to the app's receivers, which queue the services
        // checked below.
        idle();

        List<String> started = runStartedServices();
        assertTrue(started.contains(PrepareAppService.class.getName()));
        assertTrue(started.contains(APKOfferQueueManagerIntentService.class.getName()));
        // Notification id 1 is expected after boot because the flow was postponed before it.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void preparationLoadsTheFeedRetriesWhenTheServerFailsAndWaitsForWifi() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AppPreparationManager preparation = AppPreparationManager.getInstance();

        // server down: the config fails, the retry alarm is armed, the network receiver enabled
        server.putConfig("extraCDParams", "{\"oem\": \"standin\"}");
        server.setFailing(true);
        runStartedServices();
        // Waits for an alarm whose PendingIntent starts a service with request code 2, which is
        // the retry the comment above refers to.
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> {
            ShadowPendingIntent pi = shadowOf(a.operation);
            return pi.isService() && pi.getRequestCode() == 2;
        }));
        assertTrue(receiverEnabled());
        assertFalse(preparation.isPostOobePreparationFinished());

        // back up: a connectivity broadcast resumes it, the feed and its images are fetched
        server.setFailing(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> preparation.getState() == BaseManager.EState.READY);
        // Images are fetched after the state becomes READY, so the test waits for them separately.
        await(() -> hits("/img/") > 0);
        assertTrue(hits("/feeds/feed-main") > 0);
        assertEquals("standin", new JSONObject(server.lastParam("/feeds/feed-main", "cd")).getString("oem"));
        assertTrue(preparation.isPostOobePreparationFinished());
        assertTrue(PostOOBEFlowHolder.getInstance().isFlowActive());
        assertFalse(receiverEnabled());

        // wifi required and absent: postponed, nothing fetched, waits for the next network change
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.postponeOobePreparationWhenNotOnWifi, true);
        // The feed count is taken before the attempt, so an equal count afterwards proves nothing
        // was requested.
        long feeds = hits("/feeds/");
        preparation.startPreparation();
        idle();
        assertEquals(feeds, hits("/feeds/"));
        assertTrue(receiverEnabled());

        // the network changes, still not to wifi: nothing starts, the receiver waits on
        runStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(runStartedServices().contains(PrepareAppService.class.getName()));
        assertTrue(receiverEnabled());
    }

    @Test
    public void aReceiverStartingTheAppColdReadsTheConfigTheLastRunStored() throws Exception {
        server.putConfig("secondaryOOBENotificationDisplayIntervalMills", 3600000L);
        // A full preparation stores the config, including the interval set above, for the next
        // process to read.
        prepare();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the check below sees only what the receiver posts.
        notifications.cancelAll();

        // a new process, started by the reminder alarm: the stored interval makes the notification dismissable
        dropSingletons();
        // With the singletons cleared, calling onCreate again builds the application state as a
        // new process would.
        app.onCreate();
        app.sendBroadcast(new Intent(app, ShowSetupDeviceNotificationReceiver.class));
        idle();
        // With the ongoing flag clear, the user can dismiss the notification.
        assertEquals(0, shadowOf(notifications).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT);
    }
}
