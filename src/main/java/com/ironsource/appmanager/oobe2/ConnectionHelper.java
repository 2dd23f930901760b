/*
 * Decides whether preparation may use the network now, based on a config flag and the device's
 * connection state.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appmanager.b.OobeConfig;

public class ConnectionHelper {

    /**
     * Whether the current connection may be used for preparation: wifi when the config requires
     * it, otherwise any connection.
     */
    public static boolean isConnectionStateAllowed(Context context) {
        // With the flag on, mobile data alone is not enough: only a wifi connection returns true.
        if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.postponeOobePreparationWhenNotOnWifi)) {
            return NetworkUtils.isWifiConnected(context);
        }
        return NetworkUtils.isConnected(context);
    }
}
