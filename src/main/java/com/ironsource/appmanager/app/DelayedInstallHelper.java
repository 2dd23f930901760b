/*
 * Forwards a deferred install from the finish screen's intent to OffersExecutionIntentService. It
 * copies two extras across unchanged: the pref key of the stored app list and the executor
 * options.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.offers.OffersExecutionIntentService;

/**
 * Starts the install that OffersLauncher deferred onto the finish screen's intent.
 */
public class DelayedInstallHelper {

    /**
     * Does nothing unless the intent is marked as a delayed install. The extras keep the spelling
     * OffersLauncher and OffersExecutionIntentService use.
     */
    public static void scheduleDelayedInstall(Intent finishIntent) {
        if (finishIntent.getBooleanExtra("com.ironsrouce.appmananger.EXTRA_IS_DELAYED_INSTALL", false)) {
            Context context = MainApplication.getAppContext();
            Intent intent = new Intent(context, OffersExecutionIntentService.class);
            intent.putExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY",
                    finishIntent.getStringExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY"));
            intent.putExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS",
                    finishIntent.getSerializableExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS"));
            // The boolean flag alone decides whether the service starts, and any missing extra
            // reaches the service as null.
            context.startService(intent);
        }
    }
}
