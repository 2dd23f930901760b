/*
 * Sends launcher broadcasts as fire-and-forget intents. One is a vendor-specific install-shortcut
 * request that places a single app shortcut in a named folder. Another asks to start virtual
 * preload and carries whether the launcher may show post-setup content. The last signals that the
 * app has finished. No method waits for or checks a reply; each builds an Intent and hands it to
 * sendBroadcast.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.log.Logger;

public class LauncherBroadcaster {

    public static void sendAsusShortcut(Context context, String appName,
                                        Intent shortCutIntent) {
        Intent shortcut = new Intent(
            "com.asus.launcher.action.INSTALL_SHORTCUT");
        // The count must match the length of each parallel array below, and each of those arrays
        // holds exactly one entry.
        int count = 1;

        // This extra is added to the caller's launch intent in place, so the caller's object is
        // changed.
        shortCutIntent.putExtra("forced_convert_to_application", "");
        Intent[] launchIntents = { shortCutIntent };
        boolean[] isStubFlags = { false };
        String[] titles = { appName };
        String wantedFolder = "Apps4U";

        shortcut.putExtra("shortcut_count", count);
        // array to store shortcuts' name
        shortcut.putExtra("shortcut_title_string_array", titles);
        // array to store shortcuts' intent
        shortcut.putExtra("shortcut_launch_intent_array", launchIntents);
        // whether it's a stub
        shortcut.putExtra("shortcut_is_stub_array", isStubFlags);
        // which folder to put your shortcuts
        shortcut.putExtra("shortcut_container_title", wantedFolder);
        shortcut.putExtra("shortcut_to_existing_container", true);

        context.sendBroadcast(shortcut);
    }

    public static void sendPreloadBroadcast(Context context, boolean isShowingLauncherPostOOBEAllowed) {
        Logger.logDebug("isShowingLauncherPostOOBEAllowed = [" + isShowingLauncherPostOOBEAllowed + "]");

        // Start Preload
        Intent startPreLaunchIntent = new Intent();
        startPreLaunchIntent.setAction("com.appCloud.action.START_VIRTUAL_PRELOAD");
        startPreLaunchIntent.putExtra("appcloud_rdy_before_oobe",
                isShowingLauncherPostOOBEAllowed);
        context.sendBroadcast(startPreLaunchIntent);
    }

    /**
     * Uses the application context, so it can be called without any Context at hand.
     */
    public static void sendAppCloudFinished() {
        Logger.logDebug("sent com.appCloud.action.APP_CLOUD_FINISHED broadcast");
        // sent Broadcast as reaction to End of AppCloud
        MainApplication.getAppContext().sendBroadcast(
            new Intent("com.appCloud.action.APP_CLOUD_FINISHED"));
    }
}
