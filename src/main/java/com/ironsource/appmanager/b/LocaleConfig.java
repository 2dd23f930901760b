/*
 * Maps one entry of the localization JSON through Gson's SerializedName keys: a locale string, a
 * terms URL, and a fallback flag that stays false when absent; hasLocale rejects null or empty
 * locales.
 */
package com.ironsource.appmanager.b;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.URL;

public class LocaleConfig {
    @SerializedName("locale")
    private String locale;

    @SerializedName("termsUrl")
    private URL termsUrl;

    @SerializedName("isFallback")
    private boolean fallback;

    public String getLocale() {
        return locale;
    }

    public URL getTermsUrl() {
        return termsUrl;
    }

    public boolean isFallback() {
        return fallback;
    }

    public boolean hasLocale() {
        return !TextUtils.isEmpty(locale);
    }
}
