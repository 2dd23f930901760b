/*
 * A post-OOBE step that checks whether the flow's primary activity component is enabled. If it is,
 * the step disables that component and stores the flow state as waiting to show the dialog once
 * the feed downloads. The enabled check uses the application context, while the disabling call
 * uses the context passed in.
 */
package com.ironsource.appmanager.postoobe;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.oobe2.PrefsHolder;

final class DisableLauncherStep extends PostOOBEStep {

    @Override
    public void apply(Context context) {
        boolean isLauncherEnabled = AndroidHelper.isComponentInState(MainApplication.getAppContext(),
                PostOOBEFlowHolder.getInstance().getPrimaryActivity(),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        Logger.logDebug("is launcher enabled = " + isLauncherEnabled);
        // If the component is already disabled, neither the component nor the stored state
        // changes, so calling apply again does nothing.
        if (isLauncherEnabled) {
            Logger.logDebug("disabling relevant components");
            AndroidHelper.setComponentEnabled(context, PostOOBEFlowHolder.getInstance().getPrimaryActivity(), false);

            Logger.logDebug("set explicitly state to PENDING_DIALOG_ON_FEED_DOWNLOAD");
            PrefsHolder.getPrefs().putInt(
                    DefaultPostOOBEFlowHelper.PREF_POST_OOBE_FLOW_STATE,
                    DefaultPostOOBEFlowHelper.EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD.getCode(),
                    true);
        }
    }
}
