/*
 * Hands package broadcasts straight to ExportedBroadcastReceiver, then runs the three
 * package-event services and checks how the offer rows and launcher shortcuts change. Each test
 * seeds Play or direct-download rows through the two repositories, calls deliver once per event
 * and reads the rows back by package name. deliver clears the recorded broadcasts before each
 * event, so a later sent(...) lookup can only find broadcasts caused by that delivery. Row changes
 * are expected only after the services have run, not right after onReceive.
 */
package com.ironsource.appmanager.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.app.ShortcutFolderConfig;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.receivers.ExportedBroadcastReceiver;
import com.ironsource.appmanager.ui.activities.ThirdPartyAppShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The package broadcasts a device delivers update the offer rows and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest extends FreshProcess {

    /**
     * Both repositories are taken when the test object is built; rows created through them are the
     * ones the services find by package name.
     */
    private final PlayDownloadRepository play = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
    private final DirectDownloadRepository direct = DirectDownloadManager.getsInstance().getDirectDownloadRepository();

    /**
     * Clearing first stops a shortcut broadcast from one event from satisfying a check after the
     * next. The package travels as a package: URI, and the services are run afterwards because the
     * row changes are expected only once they have.
     */
    private void deliver(String action, String packageName) throws Exception {
        shadowOf(app).clearBroadcastIntents();
        // to the manifest's receiver directly: Robolectric's merged intent filter drops its package scheme
        new ExportedBroadcastReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
        runServices(HandlePackageAddedIntentService.class, HandleAppFirstLaunchIntentService.class,
                HandlePackageFullyRemovedIntentService.class);
    }

    /**
     * The click time is set before create so that the stored row carries it; the half-hour test
     * compares it with the current time.
     */
    private void playRow(String packageName, EPlayDownloadStatus status, long clickTime) {
        PlayDownloadDBItem item = new PlayDownloadDBItem("curated", packageName, "post OOBE", true, "Example", status);
        item.setClickTime(clickTime);
        play.create(item);
    }

    /**
     * Returns the created item so that a test can change fields such as the referrer and write
     * them back with update.
     */
    private DirectDownloadDBItem directRow(String packageName, EDirectDownloadStatus status) {
        DirectDownloadDBItem item = new DirectDownloadDBItem("curated", "http://click", "http://apk", packageName,
                "post OOBE", true, "Example", false, status, null, null, null);
        direct.create(item);
        return item;
    }

    @Test
    public void packageAddedMarksAClickedPlayOfferInstalledWithinHalfAnHour() throws Exception {
        // Clicks 29 and 31 minutes old fall on either side of the half-hour window: the 29-minute
        // row becomes INSTALL_SUCCESS and the 31-minute row becomes FAILED.
        playRow("com.example.soon", EPlayDownloadStatus.SHORTCUT_CLICKED, System.currentTimeMillis() - 29 * 60000L);
        playRow("com.example.late", EPlayDownloadStatus.SHORTCUT_CLICKED, System.currentTimeMillis() - 31 * 60000L);

        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.soon");
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.late");

        assertEquals(EPlayDownloadStatus.INSTALL_SUCCESS, play.get("com.example.soon").getDownloadStatus());
        assertEquals(EPlayDownloadStatus.FAILED, play.get("com.example.late").getDownloadStatus());
    }

    @Test
    public void firstLaunchSendsTheReferrerMarksLaunchedAndSwapsTheBadgedShortcut() throws Exception {
        // Badging is on and folder placement is off, so the first launch is expected to swap
        // shortcuts rather than place one in a folder.
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.addBadgeToShortcutEnabled, true);
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(ShortcutFolderConfig.placeShortcutInFolderEnabled, false);
        install("com.example.launched", 0);
        DirectDownloadDBItem item = directRow("com.example.launched", EDirectDownloadStatus.INSTALL_SUCCESS);
        // The referrer stored on the row must come back unchanged in the INSTALL_REFERRER
        // broadcast addressed to the launched package.
        item.setReferrer("utm_source=offer");
        direct.update(item);

        deliver(Intent.ACTION_PACKAGE_FIRST_LAUNCH, "com.example.launched");

        Intent referrer = sent("com.android.vending.INSTALL_REFERRER");
        assertEquals("com.example.launched", referrer.getPackage());
        assertEquals("utm_source=offer", referrer.getStringExtra("referrer"));
        assertEquals(EDirectDownloadStatus.LAUNCHED,
                direct.getDirectDownloadDBItemByPackageNameBlocking("com.example.launched").getDownloadStatus());
        // The uninstall broadcast removes the shortcut that went through
        // ThirdPartyAppShortcutActivity; the install broadcast adds one that opens the package's
        // own launch activity.
        Intent badged = sent("com.android.launcher.action.UNINSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ThirdPartyAppShortcutActivity.class.getName(), badged.getComponent().getClassName());
        Intent plain = sent("com.android.launcher.action.INSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.example.launched.Main", plain.getComponent().getClassName());
    }

    @Test
    public void fullyRemovedDropsTheShortcutAndMarksInstalledOffersUninstalled() throws Exception {
        // Three cases are set up: a launched direct row, an installed Play row and a clicked Play
        // row; click time 0 plays no part here.
        directRow("com.example.removed", EDirectDownloadStatus.LAUNCHED);
        playRow("com.example.uninstalled", EPlayDownloadStatus.INSTALL_SUCCESS, 0);
        playRow("com.example.clicked", EPlayDownloadStatus.SHORTCUT_CLICKED, 0);

        deliver(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.removed");
        // This is checked right after the first delivery, because the next deliver clears the
        // broadcasts; the shortcut is removed by the row's title, "Example".
        assertEquals("Example", sent("com.android.launcher.action.UNINSTALL_SHORTCUT").getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        deliver(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.uninstalled");
        deliver(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.example.clicked");

        assertEquals(EDirectDownloadStatus.UNINSTALL,
                direct.getDirectDownloadDBItemByPackageNameBlocking("com.example.removed").getDownloadStatus());
        assertEquals(EPlayDownloadStatus.UNINSTALL, play.get("com.example.uninstalled").getDownloadStatus());
        // A Play row that never reached an installed status keeps SHORTCUT_CLICKED after the
        // package is removed.
        assertEquals(EPlayDownloadStatus.SHORTCUT_CLICKED, play.get("com.example.clicked").getDownloadStatus());
    }
}
