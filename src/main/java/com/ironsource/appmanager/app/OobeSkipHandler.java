/*
 * Handles approval of the setup skip dialog. It records the funnel and UI click events, launches
 * the post-setup flow from the given activity, and then finishes that activity.
 */
package com.ironsource.appmanager.app;

import android.app.Activity;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

public abstract class OobeSkipHandler {

    public static void skipOobe(Activity activity) {
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - skip - approved").build());
        AnalyticsManager.getInstance().sendUi("skip dialog - ok - clicked", null);
        PostOOBEFlowHolder.getInstance().launchFlow(activity);
        activity.finish();
    }
}
