/*
 * Handles the install-referrer broadcast. storeInstallReferrerData saves the referrer extra to
 * preferences, and dispatchToOtherInstallReferrerReceivers passes the same intent to the other
 * receivers this app declares for the INSTALL_REFERRER action, so they receive it too.
 */
package com.ironsource.appcloud.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

class InstallReferrerDataUtil {

    private static final String REFERRER_EXTRA_KEY = "referrer";

    public static void storeInstallReferrerData(Context context, Intent intent) {
        // getStringExtra returns null when the extra, or every extra, is absent, and that value is
        // what gets stored.
        String referrerData = intent.getStringExtra(REFERRER_EXTRA_KEY);
        ACAPreferencesUtils.putString(context, "com.ironsource.appcloud.analytics.INSTALL_REFERRER", referrerData);

        ACALog.i("Stored install referrer data = " + referrerData, ACALog.Scope.USER);
    }


    public static void dispatchToOtherInstallReferrerReceivers(final BroadcastReceiver receiver, Context context, Intent intent) {
        ACALog.i("dispatchToOtherInstallReferrerReceivers called", ACALog.Scope.USER);
        //Query all INSTALL_REFERRER receivers
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER"), 0);

        // Forwarding happens only when the incoming intent's action is INSTALL_REFERRER; any other
        // action makes the loop a no-op. The caller's own class is skipped, so the calling
        // receiver is not run a second time.
        for (ResolveInfo info : infos) {
            final String action = intent.getAction();
            //If the info entry isn't our receiver and have same package name
            if (!receiver.getClass().getName().equals(info.activityInfo.name) && info.activityInfo.packageName.equals(context.getPackageName()) && "com.android.vending.INSTALL_REFERRER".equals(action)) {
                ACALog.i("trigger onReceive: class: " + info.activityInfo.name, ACALog.Scope.USER);
                try {
                    // Each receiver is created through its no-argument constructor by reflection
                    // and called on this thread. Any Throwable, such as a missing class or a
                    // failure inside its onReceive, is logged, and the loop goes on.
                    BroadcastReceiver otherReceiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                    otherReceiver.onReceive(context, intent);
                } catch (Throwable e) {
                    ACALog.e("error in BroadcastReceiver " + info.activityInfo.name, ACALog.Scope.USER);
                }
            }
        }
    }
}
