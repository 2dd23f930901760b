/*
 * A broadcast receiver that resumes app preparation once a network is available. Each broadcast is
 * logged to analytics, and the API manager is initialized whenever that API is enabled, whether or
 * not a connection exists. Preparation starts only when the device is connected and the connection
 * type is allowed. After preparation starts, the receiver disables its own component, so later
 * connectivity broadcasts are no longer delivered to it.
 */
package com.ironsource.appmanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.app.AppPreparationManager;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.oobe2.ApeSettings;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.oobe2.ConnectionHelper;
import com.ironsource.appmanager.services.PrepareAppService;

/**
 * Listens for network state changes and once network is available again, it resumes the OOBE flow.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsManager.getInstance().sendTechnical("broadcast onReceive()", ConnectivityChangeReceiver.class.getSimpleName());
        boolean isConnected = NetworkUtils.isConnected(context);
        // This runs before the connection checks, so the API manager is initialized on every
        // broadcast while it is enabled, even without a usable network.
        if (ApeSettings.isApeEnabled(context)) {
            APEAPIManager.INSTANCE.init(AppSettings.getInstance());
        }
        boolean isRelevantConnectionType = ConnectionHelper.isConnectionStateAllowed(MainApplication.getAppContext());
        Logger.logDebug("isConnectedToNetwork: " + isConnected +
                ", isConnectionStateAllowed: " + isRelevantConnectionType);
        // Without a connection of an allowed type nothing happens and the receiver stays enabled
        // for the next broadcast.
        if (isConnected && isRelevantConnectionType) {
            Logger.logDebug("initializing app");
            PrepareAppService.startPrepare(context);
            AppPreparationManager.getInstance().startPreparation();
            if (!AppPreparationManager.getInstance().isPostOobePreparationFinished()) {
                // this is only relevant while preparation is not finished.
                AnalyticsManager.getInstance().sendOobeFunnel(
                        new FunnelStepBuilder("background - preparation - resumed on network")
                                .build());
            }
            // Disabling the component here means this resume path runs once until something
            // enables the receiver again.
            AndroidHelper.setComponentEnabled(MainApplication.getAppContext(), ConnectivityChangeReceiver.class, false);
        }
    }
}
