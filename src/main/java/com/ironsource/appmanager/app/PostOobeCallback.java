/*
 * Receives the result of post-setup preparation for AppPreparationManager. On success it records a
 * one-time finished flag in preferences, along with a funnel event, and then marks the manager
 * ready. On error the message is wrapped in a ManagerEvent and passed to the manager's failure
 * notification.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.internal.callback.VerifyCallback;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oldcommons.ManagerEvent;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

class PostOobeCallback implements VerifyCallback {
    final AppPreparationManager outer;

    PostOobeCallback(AppPreparationManager outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object successEvent) {
        // The event is cast to FeedResult, so any other type throws ClassCastException. onError
        // likewise expects a String.
        onPreparationSuccess((FeedResult) successEvent);
    }

    @Override
    public void onError(Object errorEvent) {
        onPreparationFailure((String) errorEvent);
    }

    public void onPreparationSuccess(FeedResult successEvent) {
        Logger.logCalled();
        AppPreparationManager.logComponentInit(outer, PostOOBEFlowHolder.class);

        // The flag and the funnel event are written only on the first success, while markReady
        // runs on every success.
        if (!outer.isPostOobePreparationFinished()) {
            PrefsHolder.getPrefs().putBoolean("com.ironsource.appmanager.PREF_IS_POST_OOBE_PREPARATION_FINISHED", true);
            AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("background - preparation" +
                                                                                     " - success").build());
        }

        outer.markReady();
    }

    public void onPreparationFailure(String errorMessage) {
        Logger.logCalled();
        AppPreparationManager.notifyFailure(outer, new ManagerEvent(outer, errorMessage));
    }
}
