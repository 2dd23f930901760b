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

/** J14: a Play offer drops a shortcut, and the shortcut opens the app or its store page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class PlayOfferShortcutTest extends FreshProcess {

    /** Runs a Play offer and returns the shortcut the launcher was asked to place. */
    private Intent dropShortcut(String packageName, String clickUrl) {
        new PlayOfferHandler(new AppInfo(packageName, "Chess", true, "mc", server.getUrl() + "/img/" + packageName + "/icon.png",
                "https://play.google.com/store/apps/details?id=" + packageName, clickUrl, null, null, "play", null))
                .execute(new OfferOptions("AppCloud").setLabel("post OOBE"));
        Intent install = sent("com.android.launcher.action.INSTALL_SHORTCUT");
        assertEquals("Chess", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    /** Taps the shortcut and returns what it opened. */
    private Intent open(Intent shortcut) throws Exception {
        DeviceWebView.loads = 0;
        Robolectric.buildActivity(GooglePlayAppShortcutActivity.class, shortcut).setup();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aPlayOfferShortcutOpensTheStorePageItsClickUrlRedirectsTo() throws Exception {
        String clickUrl = server.getUrl() + "/click/com.example.chess";
        Intent shortcut = dropShortcut("com.example.chess", clickUrl);
        assertEquals("com.example.chess", shortcut.getStringExtra("com.ironsource.EXTRA_PACKAGE_NAME"));
        assertEquals(clickUrl, shortcut.getStringExtra("com.ironsource.EXTRA_CLICK_URL"));
        PlayDownloadRepository play = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        PlayDownloadDBItem row = play.get("com.example.chess");
        assertEquals(EPlayDownloadStatus.SHORTCUT_DROPPED, row.getDownloadStatus());
        assertEquals("Chess", row.getAppName());

        assertEquals("market://details?id=com.example.chess&referrer=click", open(shortcut).getDataString());
        assertEquals(EPlayDownloadStatus.SHORTCUT_CLICKED, play.get("com.example.chess").getDownloadStatus());
    }

    @Test
    public void anInstalledAppOpensAndAClickUrlThatNeverReachesTheStoreFailsAfterItsRetries() throws Exception {
        install("com.example.cards", 0);
        Intent installed = open(dropShortcut("com.example.cards", server.getUrl() + "/click/com.example.cards"));
        assertEquals("com.example.cards.Main", installed.getComponent().getClassName());
        assertEquals(0, DeviceWebView.loads);

        Intent store = open(dropShortcut("com.example.scanner", server.getUrl() + "/gone/com.example.scanner"));
        assertEquals("market://details?id=com.example.scanner", store.getDataString());
        assertEquals(3, DeviceWebView.loads);
    }
}
