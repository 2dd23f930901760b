package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigListener;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oldcommons.ManagerEvent;
import com.ironsource.appmanager.oobe2.AppSettings;

/**
 * Listener for the remote config load. Both outcomes detach it from the config loader, so it
 * reacts to one callback per registration.
 */
class ApeInitCallback implements ConfigListener {
    final AppPreparationManager outer;

    ApeInitCallback(AppPreparationManager outer) {
        this.outer = outer;
    }

    /**
     * Implementation of ape remote config callback interface
     */
    @Override
    public void onConfigReady() {
        Logger.logCalled();
        AppPreparationManager.logComponentInit(outer, APEAPIManager.INSTANCE.getConfigLoader().getClass());
        // set app to initialized
        outer.initialized = true;
        // remove listener
        APEAPIManager.INSTANCE.getConfigLoader().removeListener(this);

        APEAPIManager.INSTANCE.init(AppSettings.getInstance());
        // the library is already initialised at start: the config's extra device parameters join it here
        APEAPIManager.INSTANCE.setParams(AppSettings.parseExtraCdParams());

        // start preparation flow task
        outer.runPreparationFlow();
    }

    @Override
    public void onConfigError(String errorMsg) {
        Logger.logCalled();
        // tracking remote config error
        AnalyticsManager.getInstance().sendError(new ErrorInfo("remote config init", errorMsg,
                                                                "flow preparation"));
        // remove api listener
        APEAPIManager.INSTANCE.getConfigLoader().removeListener(this);
        // On error, initialized is left unchanged and the manager only receives a failure event.
        AppPreparationManager.notifyFailure(outer, new ManagerEvent(outer, errorMsg));
    }
}
