/*
 * Drives the daily job under Robolectric and checks what it changes. The test seeds two Play offer
 * rows and one direct-download row for installed packages, then starts the preparation chain
 * through runServices. It checks the rows, the start of the APK queue service and the promotion
 * notification. It then fires every scheduled alarm aimed at PrepareAppService and runs the chain
 * again, expecting neither the daily tasks nor the promotion to start a second time.
 */
package com.ironsource.appmanager.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The daily run marks launched Play offers, promotes unlaunched APK offers and checks the APK queue. */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest extends FreshProcess {

    /**
     * Built when the test object is constructed; it reads rows through the helper held by the
     * ORMlite singleton, which is where the assertions look for the services' updates.
     */
    private final PlayDownloadRepository play = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

    /**
     * The assertions read the returned list as the class names of services started during the run,
     * including ones the chain starts itself that are not passed here.
     */
    private List<String> runDailyServices() throws Exception {
        return runServices(PrepareAppService.class, DailyAppTasksIntentService.class, PromoteOfferLaunchNotificationIntentService.class);
    }

    @Test
    public void theDailyAlarmRunsTheDailyTasksOnceADay() throws Exception {
        // The promotion is switched on by a config override so that the promote service has a
        // notification to post.
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.promoteOfferLaunchNotificationEnabled, true);
        // The two Play packages differ only in install's second argument: only the one given 4096
        // is expected to end LAUNCHED, while the one given 0 keeps INSTALL_SUCCESS.
        install("com.example.used", 4096);
        install("com.example.unused", 0);
        play.create(new PlayDownloadDBItem("curated", "com.example.used", "post OOBE", true, "Used", EPlayDownloadStatus.INSTALL_SUCCESS));
        play.create(new PlayDownloadDBItem("curated", "com.example.unused", "post OOBE", true, "Unused", EPlayDownloadStatus.INSTALL_SUCCESS));
        install("com.example.promoted", 0);
        // An installed package with a direct-download row in INSTALL_SUCCESS is the one the
        // promotion notification is expected to name.
        DirectDownloadManager.getsInstance().getDirectDownloadRepository().create(new DirectDownloadDBItem("curated", "http://click",
                "http://apk", "com.example.promoted", "post OOBE", true, "Apk", false, EDirectDownloadStatus.INSTALL_SUCCESS, null, null, null));

        // the app's start runs preparation, which runs the daily tasks and arms the daily alarm
        List<String> started = runDailyServices();

        // APKOfferQueueManagerIntentService must appear among the started services even though
        // runDailyServices never passes it.
        assertTrue(started.contains(APKOfferQueueManagerIntentService.class.getName()));
        assertEquals(EPlayDownloadStatus.LAUNCHED, play.get("com.example.used").getDownloadStatus());
        assertEquals(EPlayDownloadStatus.INSTALL_SUCCESS, play.get("com.example.unused").getDownloadStatus());
        // The notification is looked up with the package name as tag and id 2; its content intent
        // must open the package's launch activity, com.example.promoted.Main.
        Notification promoted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("com.example.promoted", 2);
        assertEquals("com.example.promoted.Main", shadowOf(promoted.contentIntent).getSavedIntent().getComponent().getClassName());

        // the daily alarm fires again within the day: the tasks do not run twice
        int fired = 0;
        // Only alarms whose PendingIntent targets PrepareAppService are sent, and fired > 0 shows
        // that the first run armed at least one of them.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PrepareAppService.class.getName())) {
                alarm.operation.send();
                fired++;
            }
        }
        assertTrue(fired > 0);
        // On the second run within the same day, DailyAppTasksIntentService must not be started.
        assertFalse(runDailyServices().contains(DailyAppTasksIntentService.class.getName()));
        // nor is the promotion shown again before its interval has passed
        PromoteOfferLaunchNotificationIntentService.scheduleNotification(app);
        assertFalse(runDailyServices().contains(PromoteOfferLaunchNotificationIntentService.class.getName()));
    }
}
