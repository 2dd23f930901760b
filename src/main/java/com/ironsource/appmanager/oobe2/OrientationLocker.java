package com.ironsource.appmanager.oobe2;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;

/**
 * Utility to apply orientation locking.
 */
public class OrientationLocker {

    /**
     * Locks the activity to portrait unless the device is a tablet.
     */
    public static void lockPortrait(Activity activity) {
        boolean lockToPortrait = !activity.getResources().getBoolean(R.bool.is_device_tablet);
        Logger.logDebug("Locking orientation to portrait: " + lockToPortrait);
        // Tablets are left alone. Nothing here clears an earlier request, so this can only add the
        // portrait lock.
        if (lockToPortrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
