/*
 * Runs when the user becomes present. If the flow's secondary activity is enabled, it shows the
 * feed dialog when the locale is supported, or completes the flow with the unsupported-locale
 * reason. If that activity is disabled, the receiver logs an exception and a debug line instead.
 * In every case it then disables its own component, so one registration handles one user-present
 * broadcast.
 */
package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.b.LocaleResolver;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

import java.util.Locale;

public class ShowDialogPostOOBEOnUserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsManager.getInstance().sendTechnical("broadcast onReceive()", ShowDialogPostOOBEOnUserPresentReceiver.class.getSimpleName());
        // The secondary activity is the dialog entry point, so its enabled state decides whether
        // the flow can still show anything.
        boolean isSecondaryWizardActivityComponentEnabled = AndroidHelper.isComponentInState(context, PostOOBEFlowHolder.getInstance().getSecondaryActivity(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        if (isSecondaryWizardActivityComponentEnabled) {
            if (LocaleResolver.isLocaleSupported()) {
                PostOOBEFlowHolder.getInstance().showFeedDialog();
            } else {
                // An unsupported locale skips the dialog and completes the flow with that reason.
                PostOOBEFlowHolder.getInstance().setState(context, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_LOCALE_UNSUPPORTED);
                Logger.logDebug("locale " + Locale.getDefault().toString() + " not supported." +
                        " marking the flow as completed");
            }
        } else {
            Logger.logException(new IllegalStateException("failed to handle user present." +
                    " isSecondaryWizardActivityComponentEnabled is false"));
            Logger.logDebug("failed to handle user present." +
                    " isSecondaryWizardActivityComponentEnabled is false");
        }
        Logger.logDebug("disable this component immediately after it was used");
        // This runs on all three paths, including the failure path, so a later user-present
        // broadcast is not delivered until the component is enabled again.
        AndroidHelper.setComponentEnabled(context, ShowDialogPostOOBEOnUserPresentReceiver.class, false); // disabling after use
    }
}
