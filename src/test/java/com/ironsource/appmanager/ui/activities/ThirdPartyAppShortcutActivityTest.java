/*
 * Builds a badged shortcut through ShortcutHelper, takes the shortcut intent out of the recorded
 * INSTALL_SHORTCUT broadcast and opens ThirdPartyAppShortcutActivity with it. The activity must
 * start the named package's launch activity and finish, and it must still finish, starting
 * nothing, when the package is not installed. A second test checks that, with folder placement on,
 * a package with no launcher activity gets no shortcut broadcast.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.app.ShortcutFolderConfig;
import com.ironsource.appmanager.app.ShortcutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badged shortcut opens the app it names. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAppShortcutActivityTest extends FreshProcess {

    private Activity open(Intent shortcut) {
        // setup() drives the activity to resumed, and by then it is expected to have started its
        // target and finished.
        return Robolectric.buildActivity(ThirdPartyAppShortcutActivity.class, shortcut).setup().get();
    }

    @Test
    public void theBadgedShortcutLaunchesItsPackageOrReportsAMissingOne() {
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(ShortcutFolderConfig.placeShortcutInFolderEnabled, false);
        install("com.example.badged", 0);
        // A real 48x48 bitmap is registered as the icon so that the badge can be drawn; the
        // install broadcast must then carry EXTRA_SHORTCUT_ICON.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.badged",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ShortcutHelper.createShortcutWithBadge(app, "com.example.badged", "Example", true);
        Intent install = sent("com.android.launcher.action.INSTALL_SHORTCUT");
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        assertTrue(open(shortcut).isFinishing());
        assertEquals("com.example.badged.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A copy of the shortcut with EXTRA_PACKAGE_NAME pointing at a package that is not
        // installed: the activity still finishes but starts nothing.
        assertTrue(open(new Intent(shortcut).putExtra("com.ironsource.EXTRA_PACKAGE_NAME", "com.example.gone")).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFolderShortcutIsSkippedForAPackageWithNoLauncherActivity() {
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(ShortcutFolderConfig.placeShortcutInFolderEnabled, true);
        // Registered with an icon but with no activities, so there is no launcher activity to
        // open.
        PackageInfo widget = new PackageInfo();
        widget.packageName = "com.example.widget";
        widget.applicationInfo = new ApplicationInfo();
        widget.applicationInfo.packageName = widget.packageName;
        widget.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        shadowOf(app.getPackageManager()).installPackage(widget);

        ShortcutHelper.createShortcutWithBadge(app, "com.example.widget", "Widget", false);
        // The check looks for the folder launcher's install action and expects none to be
        // recorded.
        assertNull(sent("com.asus.launcher.action.INSTALL_SHORTCUT"));
    }
}
