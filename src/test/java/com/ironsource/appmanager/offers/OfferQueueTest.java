/*
 * Drives the APK offer queue from start to end. startOffers passes feed apps to
 * OffersExecutionIntentService, and pump() runs looper work and the four intent services, so
 * enqueue, completion, install and the start of the next offer all finish before the asserts.
 * Progress is read back from the DirectDownload repository by package name (row) and from the
 * preference that holds the executing offer's row id (slot, -1 when none). DeviceHost, registered
 * as the DownloadManager shadow, ends each download as the test chooses.
 */
package com.ironsource.appmanager.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.services.HandleAPKDownloadCompleteIntentService;
import com.ironsource.appmanager.services.InstallAndDeleteAPKsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

/** APK offers downloaded one at a time, installed silently, given a shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHost.class)
public class OfferQueueTest extends FreshProcess {

    /**
     * Queue order follows the order they are passed to startOffers, so the first one listed
     * downloads first.
     */
    private static final String PUZZLE = "com.example.puzzle";
    private static final String RACER = "com.example.racer";
    private static final String NOTES = "com.example.notes";

    @Before
    public void startDevice() throws Exception {
        // Clears DeviceHost's static maps and reinstalls the package manager and the receiver for
        // each test.
        DeviceHost.start();
    }

    @Test
    public void apkOffersAreDownloadedOneAtATimeInstalledAndGivenAShortcutAndAFailedOneMovesOn() throws Exception {
        // Mobile downloads are allowed, so the first request should allow both mobile and wifi
        // networks.
        server.putConfig("appDownloadOnMobileNetworkEnabled", true);
        assertEquals("ready", loadConfig());
        startOffers(PUZZLE, RACER, NOTES);

        long id = row(PUZZLE).getRequestDownloadEnqueueId();
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, row(PUZZLE).getDownloadStatus());
        // 3 is NETWORK_MOBILE (1) plus NETWORK_WIFI (2).
        assertEquals(3, DeviceHost.shadowRequest(id).getAllowedNetworkTypes());
        assertEquals(EDirectDownloadStatus.PENDING_DOWNLOAD, row(RACER).getDownloadStatus());
        // Three offers are queued but only one request exists: one download at a time.
        assertEquals(1, DeviceHost.host().getRequestCount());

        // Switched before the finish, so the next request built (RACER's) gets wifi only.
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.appDownloadOnMobileNetworkEnabled, false);
        // Cleared so that sentShortcut sees only broadcasts caused by this install.
        shadowOf(app).clearBroadcastIntents();
        DeviceHost.finish(id, DownloadManager.STATUS_SUCCESSFUL, 0);
        pump();

        DirectDownloadDBItem installed = row(PUZZLE);
        assertEquals(EDirectDownloadStatus.INSTALL_SUCCESS, installed.getDownloadStatus());
        assertEquals(PUZZLE, installed.getTitle()); // the label the shortcut took (the package names none)
        assertTrue(sentShortcut());
        // The downloaded APK is deleted once installed.
        assertFalse(new File(DeviceHost.file(id)).exists());
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, row(RACER).getDownloadStatus());
        // The slot has moved on to RACER's row id.
        assertEquals(row(RACER).getId(), slot());

        // wifi only now; the download fails: marked failed, removed, the next offer starts
        id = row(RACER).getRequestDownloadEnqueueId();
        // 2 is NETWORK_WIFI alone, from the override set before PUZZLE finished.
        assertEquals(2, DeviceHost.shadowRequest(id).getAllowedNetworkTypes());
        DeviceHost.finish(id, DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR);
        pump();
        assertEquals(EDirectDownloadStatus.FAILED, row(RACER).getDownloadStatus());
        // The failed download is removed from DownloadManager, not just marked.
        assertNull(DeviceHost.request(id));
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, row(NOTES).getDownloadStatus());
        assertEquals(row(NOTES).getId(), slot());
    }

    @Test
    public void theWatchdogRemovesAStalledDownloadPastItsTtlButKeepsARunningOne() throws Exception {
        // A TTL of 1 ms, so the 5 ms sleep below puts the current offer past it.
        server.putConfig("apkOfferExecutionTTLMills", 1);
        assertEquals("ready", loadConfig());
        startOffers(PUZZLE, RACER);
        long id = row(PUZZLE).getRequestDownloadEnqueueId();
        Thread.sleep(5);

        // A running download is kept even past its TTL.
        DeviceHost.setStatus(id, DownloadManager.STATUS_RUNNING, 0);
        // Runs the watchdog check, and pump then runs whatever services it queued.
        APKOfferQueueManagerIntentService.checkCurrentOffer();
        pump();
        assertNotNull(DeviceHost.request(id));
        assertEquals(row(PUZZLE).getId(), slot());

        // Paused with PAUSED_UNKNOWN counts as stalled: the request is removed and RACER takes the
        // slot.
        DeviceHost.setStatus(id, DownloadManager.STATUS_PAUSED, DownloadManager.PAUSED_UNKNOWN);
        APKOfferQueueManagerIntentService.checkCurrentOffer();
        pump();
        assertNull(DeviceHost.request(id));
        assertEquals(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS, row(RACER).getDownloadStatus());
        assertEquals(row(RACER).getId(), slot());
    }

    @Test
    public void withTheDownloadProviderDisabledNothingIsQueuedAndTheQueueStops() throws Exception {
        startOffers(PUZZLE, RACER);
        long id = row(PUZZLE).getRequestDownloadEnqueueId();
        // Disabled after PUZZLE was enqueued, so its request exists but nothing after it can be
        // enqueued.
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        DeviceHost.finish(id, DownloadManager.STATUS_FAILED, DownloadManager.ERROR_UNKNOWN);
        pump();
        // The slot is -1: the queue stops instead of moving on to RACER.
        assertEquals(-1L, slot());
        // Here the failed request stays, unlike the failure in the first test.
        assertNotNull(DeviceHost.request(id));
        assertEquals(EDirectDownloadStatus.PENDING_DOWNLOAD, row(RACER).getDownloadStatus());

        startOffers(NOTES);
        // With the provider disabled, a new offer creates no row at all.
        assertNull(row(NOTES));
    }

    @Test
    public void anInstallThatFailsOrCannotStartMarksTheOfferFailedDeletesTheApkAndFreesTheSlot() throws Exception {
        // Plain bytes that are not a package, so the install itself must fail.
        File notAnApk = new File(app.getCacheDir(), "broken.apk");
        Files.write(notAnApk.toPath(), "not a package".getBytes());
        assertEquals(EDirectDownloadStatus.FAILED, install(PUZZLE, notAnApk));

        // a host without the privileged install call
        DeviceHost.setPackageManager(null);
        // A real APK from the test server, so this failure comes only from the package manager
        // lacking the privileged install call.
        File apk = new File(app.getCacheDir(), "racer.apk");
        try (InputStream in = new URL(server.getUrl() + "/apk/" + RACER + ".apk").openStream()) {
            Files.copy(in, apk.toPath());
        }
        assertEquals(EDirectDownloadStatus.FAILED, install(RACER, apk));
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedKeepingItsRows() throws Exception {
        // The helper is released and the manager reset so that init() below opens the file written
        // here instead of a cached connection.
        ORMliteDatabaseManager.getInstance().releaseHelper();
        ORMliteDatabaseManager.getInstance().resetManager(app);
        // Deleted so that only the hand-built version 1 table exists.
        app.deleteDatabase("appCloudDB.db");
        SQLiteDatabase db = app.openOrCreateDatabase("appCloudDB.db", 0, null);
        // The version 1 schema has enqueue_id as primary key and none of the referrer, delivery
        // URL, signature or properties columns the later asserts read.
        db.execSQL("CREATE TABLE `DirectDownload` (`enqueue_id` BIGINT PRIMARY KEY, `catalog` VARCHAR, `clickURL` VARCHAR,"
                + " `package_name` VARCHAR, `feature_name` VARCHAR, `preselected` BOOLEAN, `title` VARCHAR,"
                + " `is_silent` BOOLEAN, `download_status` INTEGER, `last_modified` BIGINT)");
        // The stored status integer is expected to read back as INSTALL_SUCCESS after the upgrade.
        db.execSQL("INSERT INTO `DirectDownload` VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{42, "curated", "http://click", "com.example.old", "post OOBE", 1, "Old", 0, 3, 1000});
        // Version 1 makes init() run the upgrade path on this file.
        db.setVersion(1);
        db.close();
        ORMliteDatabaseManager.getInstance().init(app);
        DirectDownloadRepository repository = new DirectDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

        DirectDownloadDBItem old = repository.get(42L);
        assertEquals("com.example.old", old.getPackageName());
        assertEquals(EDirectDownloadStatus.INSTALL_SUCCESS, old.getDownloadStatus());
        // Writes the enqueue id and the referrer. Finding the row again by enqueue id 7 shows that
        // both columns took the update.
        old.setDownloadRequestEnqueueId(7);
        old.setReferrer("utm_source=offer");
        assertEquals(1, repository.update(old));
        assertEquals("utm_source=offer", repository.getDirectDownloadDBItemByDownloadEnqueueId(7).getReferrer());

        // A new row that fills every newer field, read back to check the upgraded columns store
        // it.
        DirectDownloadDBItem fresh = new DirectDownloadDBItem("curated", "http://click", "http://apk", "com.example.new",
                "post OOBE", false, "New", true, EDirectDownloadStatus.PENDING_DOWNLOAD, "sig1", "sig2",
                Collections.singletonMap("source", "feed"));
        repository.create(fresh);
        DirectDownloadDBItem read = repository.get(fresh.getId());
        assertEquals("http://apk", read.getDeliveryUrl());
        assertEquals("sig2", read.getSecondarySignature());
        assertEquals("feed", read.getProperties().get("source"));
    }

    /** Runs InstallAndDeleteAPKsService on a downloaded row as the download-complete service starts it. */
    private EDirectDownloadStatus install(String packageName, File apk) throws Exception {
        // Made DOWNLOAD_COMPLETE and put in the slot, the state in which the install service
        // expects its offer.
        DirectDownloadDBItem item = new DirectDownloadDBItem("curated", null, "http://apk", packageName, "post OOBE",
                true, "Title", false, EDirectDownloadStatus.DOWNLOAD_COMPLETE, null, null, null);
        repository().create(item);
        PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", item.getId());
        shadowOf(app).clearBroadcastIntents();
        InstallAndDeleteAPKsService.startInstall(app, apk.getPath(), item);
        pump();
        // Whatever the outcome, the APK is deleted, no shortcut is sent and the slot is freed.
        assertFalse(apk.exists());
        assertFalse(sentShortcut());
        assertEquals(-1L, slot());
        return row(packageName).getDownloadStatus();
    }

    private void startOffers(String... packageNames) throws Exception {
        OffersExecutionIntentService.startExecution(feedApps("feed-main", packageNames),
                new OfferOptions("AppCloud").setEnabled(false).setLabel("post OOBE"));
        pump();
    }

    private static void pump() throws Exception {
        // Looper work goes first so broadcasts are delivered. Then queued starts of the four
        // services run in the order listed.
        idle();
        runServices(OffersExecutionIntentService.class, APKOfferQueueManagerIntentService.class,
                HandleAPKDownloadCompleteIntentService.class, InstallAndDeleteAPKsService.class);
    }

    private boolean sentShortcut() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Matched by suffix, so any package prefix on the shortcut action counts.
            if (intent.getAction() != null && intent.getAction().endsWith(".action.INSTALL_SHORTCUT")) {
                return true;
            }
        }
        return false;
    }

    private static DirectDownloadRepository repository() {
        return DirectDownloadManager.getsInstance().getDirectDownloadRepository();
    }

    private static DirectDownloadDBItem row(String packageName) {
        // Null when no row exists for the package, which the disabled-provider test relies on.
        return repository().getDirectDownloadDBItemByPackageNameBlocking(packageName);
    }

    private static long slot() {
        // -1 when no offer is executing.
        return PrefsHolder.getPrefs().getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
    }
}
