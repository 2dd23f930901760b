/*
 * Start button handler on the intro screen. It tells the activity's FlowListener that this
 * screen's flow is complete, then sends the "oobe - start" funnel step to analytics.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

class StartClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;
    StartClickListener(BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.screenListener.onFlowComplete();
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - start").build());
    }
}
