package com.ironsource.apeapi.internal.util;

/**
 * Google Play links: web store URLs and their market:// form.
 */
public class UrlUtils {

    private static final String MARKET_PREFIX = "market://";
    private static final String[] PLAY_STORE_PREFIXES = {
            "https://play.google.com/store/apps/", "http://play.google.com/store/apps/"};

    public static String buildMarketUrl(String packageName) {
        // The package name is appended without URL encoding.
        return MARKET_PREFIX + "details?id=" + packageName;
    }

    /**
     * A Play store web URL in market form, e.g. https://play.google.com/store/apps/details?id=a
     * gives market://details?id=a; any other URL comes back as given.
     */
    public static String toMarketUri(String url) {
        if (url != null) {
            for (String prefix : PLAY_STORE_PREFIXES) {
                if (url.startsWith(prefix)) {
                    return MARKET_PREFIX + url.substring(prefix.length());
                }
            }
        }
        return url;
    }

    public static boolean isMarketUrl(String url) {
        // A null url gives false.
        return url != null && url.startsWith(MARKET_PREFIX);
    }

    /**
     * True for a Play store link in web or market form, which needs no resolving.
     */
    public static boolean isPlayStoreUrl(String url) {
        return isMarketUrl(toMarketUri(url));
    }
}
