/*
 * Reads the active network from ConnectivityManager on every call. It reports whether that network
 * is connected, whether it is Wi-Fi, and a type-plus-subtype label. A missing service or a missing
 * network counts as not connected.
 */
package com.ironsource.apeapi.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * The active network's state, as the device descriptor and the app's connection checks read it.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi must also be connected, so a Wi-Fi network that is still connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * e.g. "WIFI" or "MOBILE LTE"; null when there is no active network.
     */
    public static String describeNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return null;
        }
        String subtype = info.getSubtypeName();
        // TextUtils.isEmpty treats null and empty subtypes alike, so neither one adds a trailing
        // space.
        return TextUtils.isEmpty(subtype) ? info.getTypeName() : info.getTypeName() + " " + subtype;
    }

    /**
     * The platform's HTTP user agent.
     */
    public static String getUserAgent(Context context) {
        // The context is not used; the value comes from a JVM system property and can be null.
        return System.getProperty("http.agent");
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
