/*
 * Runs the background preparation through a lazily created singleton. startPreparation marks the
 * state PREPARING and registers ApeInitCallback on the remote config loader, which later calls
 * runPreparationFlow. If OOBE is already done, that flow completes the post-OOBE flow at once.
 * Otherwise it hands the APE response to the flow with a PostOobeCallback and starts the
 * advertising-ID fetch. markReady and the static notifyFailure are the two ends. The first resets
 * the flow and the retry scheduler and reports READY. The second puts the state back to NOT_INIT,
 * reports the failure, tells the retry scheduler and enables ConnectivityChangeReceiver.
 */
package com.ironsource.appmanager.app;

import android.content.Context;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.RemoteConfig;
import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.appmanager.b.AppDefaults;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oldcommons.CallbackManager;
import com.ironsource.appmanager.oldcommons.ManagerEvent;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlow;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.receivers.ConnectivityChangeReceiver;

/**
 * Prepares the post-OOBE flow in the background: loads the remote config, then fetches the
 * post-OOBE feed through the flow and marks the launcher data ready. Failures arm the retry alarm
 * and the connectivity receiver.
 */
public class AppPreparationManager extends CallbackManager {

    private static AppPreparationManager instance;

    boolean initialized;
    /**
     * One listener object lives as long as the singleton, and it holds a reference back to this
     * manager so it can run the flow.
     */
    private final ApeInitCallback apeInitCallback = new ApeInitCallback(this);

    /**
     * It is synchronized so that two threads asking at once cannot create two managers.
     */
    public static synchronized AppPreparationManager getInstance() {
        if (instance == null) {
            instance = new AppPreparationManager();
        }
        return instance;
    }

    public void startPreparation() {
        Logger.logCalled();
        setState(EState.PREPARING);
        prepareManager();
    }

    @Override
    protected void prepareManager() {
        // ApeInitCallback runs the preparation flow once the config is ready.
        RemoteConfig configLoader = APEAPIManager.INSTANCE.getConfigLoader();
        // The listener is registered before init is called, so it is already in place for whatever
        // result init produces.
        configLoader.addListener(apeInitCallback);
        configLoader.init();
    }

    public boolean isPostOobePreparationFinished() {
        return PrefsHolder.getPrefs().getBoolean("com.ironsource.appmanager.PREF_IS_POST_OOBE_PREPARATION_FINISHED", false);
    }

    void runPreparationFlow() {
        Logger.logCalled();
        Context context = MainApplication.getAppContext();
        PostOOBEFlow flow = PostOOBEFlowHolder.getInstance();
        if (OobeHelper.isOobeDone()) {
            Logger.logDebug("OOBE is skipped or completed, nothing to prepare");
            // Records OOBE-disabled as the completion reason and skips both the feed fetch and the
            // advertising-ID step.
            flow.setState(context, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_OOBE_DISABLED);
            return;
        }
        if (!flow.handleApeResponse(new PostOobeCallback(this))) {
            // nothing was fetched (e.g. wifi required and absent): resume on the next network change
            AndroidHelper.setComponentEnabled(context, ConnectivityChangeReceiver.class, true);
        }
        // This runs whether or not the feed fetch started, and StatsCallback receives its result.
        AdvertisingIdProvider.getInstance().fetch(context, new StatsCallback(this));
    }

    void markReady() {
        Logger.logCalled();
        PostOOBEFlowHolder.getInstance().reset();
        // The retry scheduler's state is cleared before listeners hear READY.
        AppDefaults.retryScheduler.onStateReset();
        setState(EState.READY);
        notifyReady();
    }

    static void logComponentInit(AppPreparationManager manager, Class<?> component) {
        Logger.logDebug(component.getSimpleName() + " initialized, manager state: " + manager.getState());
    }

    static void notifyFailure(AppPreparationManager manager, ManagerEvent event) {
        Logger.logDebug("preparation failed: " + event.getMessage());
        // The state is back to NOT_INIT before listeners are told, so a listener that reads
        // getState sees the failed state.
        manager.setState(EState.NOT_INIT);
        manager.notifyFailure(event);
        AppDefaults.retryScheduler.onPreparationFailed(event);
        // Enabling the receiver makes the next connectivity change one more trigger for
        // preparation, next to the retry scheduler.
        AndroidHelper.setComponentEnabled(MainApplication.getAppContext(), ConnectivityChangeReceiver.class, true);
    }
}
