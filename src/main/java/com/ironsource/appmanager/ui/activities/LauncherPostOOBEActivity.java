/*
 * Primary post-OOBE screen opened from the launcher: it builds its flow under the "primary" tag
 * and asks to be shown only while PostOOBEFlowHolder reports the flow active. On create it
 * restores holder state, enables or disables components according to isShowActivityAllowed, and
 * finishes at once when showing is not allowed. Ending the flow records the OOBE-finished
 * completion reason in the holder.
 */
package com.ironsource.appmanager.ui.activities;

import android.os.Bundle;

import com.ironsource.appmanager.app.OffersLauncher;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AccessibilityHelper;
import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.ui.interfaces.FlowListener;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.ScreenFlow;

/**
 * UI manager for Post OOBE flow shown from the launcher.
 * This implementation is only concerned with UI; the flow itself is provided by the screen flow.
 * The activity finishes immediately if showing it is not allowed.
 */
public class LauncherPostOOBEActivity extends PostOobeBaseActivity implements FlowListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logCalled();

        // override default animation
        overridePendingTransition(0, 0);

        // Passes true here, where the dialog variant passes false to the same restoreState call.
        PostOOBEFlowHolder.getInstance().restoreState(savedInstanceState, true);
        Logger.logDebug("isShowingLauncherPostOOBEAllowed:" + isShowActivityAllowed);
        // Components are switched before the finish check below, so a launch that is not allowed
        // still disables them.
        PostOOBEFlowHolder.getInstance().setComponentsEnabled(this, isShowActivityAllowed);

        if (!isShowActivityAllowed) {
            Logger.logInfo("not allowed to show UI. finish immediately");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The returned value is ignored here, as nothing else in onResume depends on it.
        AccessibilityHelper.finishIfAccessibilityEnabled(this);
    }

    @Override
    protected void onFlowFinished() {
        super.onFlowFinished();
        // Runs after the base handling so the holder receives the OOBE-finished reason once the
        // flow has ended.
        PostOOBEFlowHolder.getInstance().setState(this, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_OOBE_FINISHED);
    }

    @Override
    protected boolean shouldShowActivity() {
        // Ties showing to the holder's flow state, unlike the always-shown dialog and app drawer
        // activities.
        return PostOOBEFlowHolder.getInstance().isFlowActive();
    }

    @Override
    protected ScreenFlow createScreenFlow(Bundle savedInstanceState) {
        return OffersLauncher.createFlow(this, savedInstanceState, "primary");
    }

    @Override
    protected String getScreenTag() {
        return "primary";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logCalled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logCalled();
    }
}
