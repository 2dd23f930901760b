/*
 * Drives PostOOBEFlow through its branches without showing screens. Tests call flow methods
 * directly, fire the alarms it schedules through Robolectric's AlarmManager shadow and read
 * notification id 1 from the NotificationManager shadow. fireAlarm first checks which receiver
 * each alarm targets, so a test fails if the flow scheduled a different step. State carries
 * between steps through the PostOOBEFlowHolder singleton and PrefsHolder preferences, which tests
 * also write to shorten a delay or move the last-shown time back.
 */
package com.ironsource.appmanager.postoobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.receivers.ShowDialogPostOOBEOnUserPresentReceiver;
import com.ironsource.appmanager.receivers.ShowSetupDeviceNotificationReceiver;
import com.ironsource.appmanager.ui.activities.DialogPostOOBEActivity;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The flow without screens and the state machine's branches. */
@RunWith(RobolectricTestRunner.class)
public class PostOobeFlowTest extends FreshProcess {

    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Runs the start's preparation to the end, the config loaded from the server. */
    private PostOOBEFlow prepared() throws Exception {
        // Runs FreshProcess's preparation, loading config from the server, before handing out the
        // shared flow.
        prepare();
        return PostOOBEFlowHolder.getInstance();
    }

    /** Fires the next alarm, checking the receiver it is for. */
    private void fireAlarm(Class<?> receiver) {
        // The earliest alarm. Its PendingIntent's saved intent shows which receiver it would wake.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        // Idles the looper so the receiver's work runs before the asserts.
        idle();
    }

    private Notification takeNotification() {
        Notification notification = notifications.getNotification(1);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return notification;
    }

    @Test
    public void delayUnlockAndPostponeLeadToTheSetupNotification() {
        PostOOBEFlow flow = PostOOBEFlowHolder.getInstance();
        // A 1 ms maximum keeps the random activation delay tiny. The alarm is fired directly
        // anyway.
        PrefsHolder.getPrefs().putLong(DefaultPostOOBEFlowHelper.PREF_SECONDARY_OOBE_MAX_DELAY_MILLS, 1L);

        // the secondary flow waits for its random delay, then waits for the user's unlock
        flow.finishFlow();
        fireAlarm(DefaultPostOOBEFlowHelper.SecondaryFlowActivationReceiver.class);
        // Activation alone posts nothing: the flow waits for the unlock.
        assertNull(notifications.getNotification(1));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Notification notification = takeNotification();
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DialogPostOOBEActivity.class.getName(), content.getComponent().getClassName());
        assertTrue(content.getBooleanExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", false));
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT); // interval 0: ongoing
        // The user-present receiver is disabled after use, so a later unlock does not show the
        // notification again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(ShowDialogPostOOBEOnUserPresentReceiver.class));

        // "later" in the dialog: the postpone alarm brings the notification back
        flow.dismissDialog();
        // The alarm must target ShowSetupDeviceNotificationReceiver, not the activation receiver.
        fireAlarm(ShowSetupDeviceNotificationReceiver.class);
        assertNotNull(takeNotification());
    }

    @Test
    public void disabledSecondaryFlowCompletesTheFlowAndACompletedFlowStaysQuiet() throws Exception {
        PostOOBEFlow flow = prepared();
        // Overridden after preparation, so the next step sees the secondary flow as disabled.
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.postOobeSecondaryFlowEnabled, false);
        flow.setComponentsEnabled(app, false); // launcher not allowed, data ready: on to the secondary flow

        assertTrue(flow.isCompleted());
        // 6 is the completion reason the test expects stored for this branch.
        assertEquals(6, completionReason());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(LauncherPostOOBEActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(DialogPostOOBEActivity.class));

        // completed: no feed, no reminder, no delayed activation, the reason kept
        long feeds = hits("/feeds/");
        // Returns false, and the unchanged hit count below shows no feed request was made.
        assertFalse(flow.handleApeResponse(null));
        flow.scheduleReminder();
        app.sendBroadcast(new Intent(app, DefaultPostOOBEFlowHelper.SecondaryFlowActivationReceiver.class));
        // A later completion reason must not replace the one already stored. The final assert
        // expects 6 still.
        flow.setState(app, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_OOBE_FINISHED);
        idle();
        assertEquals(feeds, hits("/feeds/"));
        assertNull(notifications.getNotification(1));
        assertEquals(6, completionReason());
    }

    @Test
    public void aPostponedFlowShowsTheNotificationAgainOnlyAfterItsInterval() throws Exception {
        // A display interval of 3600000 ms, one hour.
        server.putConfig("secondaryOOBENotificationDisplayIntervalMills", 3600000L);
        PostOOBEFlow flow = prepared();
        flow.showSetupNotification(); // the user left the flow: postponed, notification shown now
        idle();
        // With a nonzero interval the notification is not ongoing, unlike the interval-0 case in
        // the first test.
        assertEquals(0, takeNotification().flags & Notification.FLAG_ONGOING_EVENT);

        flow.handleApeResponse(null); // within the interval: not shown again
        idle();
        assertNull(notifications.getNotification(1));

        // Last shown 7200000 ms (two hours) ago, more than the one-hour interval, so the next
        // response shows it again.
        PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT",
                System.currentTimeMillis() - 7200000L);
        flow.handleApeResponse(null); // interval passed
        idle();
        assertNotNull(takeNotification());
    }
}
