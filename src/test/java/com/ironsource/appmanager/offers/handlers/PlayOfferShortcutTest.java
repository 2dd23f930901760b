/*
 * Checks the store-offer path from handler to shortcut tap. PlayOfferHandler broadcasts a launcher
 * install-shortcut intent and records a row in PlayDownloadRepository.
 * GooglePlayAppShortcutActivity, started with the shortcut intent, then either opens the installed
 * app or loads the click URL in a WebView, which DeviceWebView runs over HTTP against the test
 * server. open() polls because the opened activity shows up only after background and looper work.
 */
package com.ironsource.appmanager.offers.handlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.offers.OfferOptions;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.ui.activities.GooglePlayAppShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A Play offer drops a shortcut, and the shortcut opens the app or its store page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class PlayOfferShortcutTest extends FreshProcess {

    /** Runs a Play offer of the feed and returns the shortcut the launcher was asked to place. */
    private Intent dropShortcut(String guid, String packageName) throws Exception {
        // The first feed app for that guid, turned into the item the handler takes.
        AppInfo offer = feedApps(guid, packageName).get(0).toDisplayItem();
        new PlayOfferHandler(offer).execute(new OfferOptions("AppCloud").setLabel("post OOBE"));
        // The broadcast carries the shortcut intent a launcher would start on a tap.
        Intent install = sent("com.android.launcher.action.INSTALL_SHORTCUT");
        assertEquals(offer.getTitle(), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    /** Taps the shortcut and returns what it opened. */
    private Intent open(Intent shortcut) throws Exception {
        // Reset so that loads counts only page loads from this tap.
        DeviceWebView.loads = 0;
        Robolectric.buildActivity(GooglePlayAppShortcutActivity.class, shortcut).setup();
        Intent started = null;
        // Each round sleeps 10 ms of real time and advances the main looper by 200 ms, for up to
        // 200 rounds, stopping at the first started activity. It returns null if none starts.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aPlayOfferShortcutOpensTheStorePageItsClickUrlRedirectsTo() throws Exception {
        Intent shortcut = dropShortcut("feed-main", "com.example.scanner");
        assertEquals("com.example.scanner", shortcut.getStringExtra("com.ironsource.EXTRA_PACKAGE_NAME"));
        // The click URL points at the test server's /click/<package> path.
        assertEquals(server.getUrl() + "/click/com.example.scanner", shortcut.getStringExtra("com.ironsource.EXTRA_CLICK_URL"));
        PlayDownloadRepository play = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        PlayDownloadDBItem row = play.get("com.example.scanner");
        assertEquals(EPlayDownloadStatus.SHORTCUT_DROPPED, row.getDownloadStatus());
        assertEquals("Scanner", row.getAppName());

        // The click URL's redirects end at a store link with a referrer, and the tap moves the row
        // to SHORTCUT_CLICKED.
        assertEquals("market://details?id=com.example.scanner&referrer=click", open(shortcut).getDataString());
        assertEquals(EPlayDownloadStatus.SHORTCUT_CLICKED, play.get("com.example.scanner").getDownloadStatus());
    }

    @Test
    public void anInstalledAppOpensAndAClickUrlThatNeverReachesTheStoreFailsAfterItsRetries() throws Exception {
        Intent shortcut = dropShortcut("feed-main", "com.example.scanner");
        // Once the package is installed, a tap opens the app directly and loads no page.
        install("com.example.scanner", 0);
        Intent installed = open(shortcut);
        assertEquals("com.example.scanner.Main", installed.getComponent().getClassName());
        assertEquals(0, DeviceWebView.loads);

        // This click URL never reaches a store link. After the three loads the test expects, the
        // shortcut opens the plain store page without a referrer.
        Intent store = open(dropShortcut("feed-drawer", "com.example.music"));
        assertEquals("market://details?id=com.example.music", store.getDataString());
        assertEquals(3, DeviceWebView.loads);
    }
}
