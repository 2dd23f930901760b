/*
 * Answers two locale questions from remote configuration without keeping state. It decides whether
 * the device's default locale is supported by prefix-matching a JSON string array. It picks the
 * LocaleConfig entry that applies by ranking a JSON object array as exact locale, then language,
 * then fallback. Malformed JSON is logged and treated as no data rather than thrown.
 */
package com.ironsource.appmanager.b;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleResolver {

    public static boolean isLocaleSupported() {
        List<String> locales = getSupportedLocales();

        boolean isSupported;

        if (locales.isEmpty()) {
            // if we didn't get a list from Remote Config, all locales are supported
            isSupported = true;
        } else {
            // Matching ignores case on the Locale.toString form: a device in en_US yields "en_us",
            // which entries "en" or "EN_us" match as prefixes but "fr" does not.
            String currentLocale = Locale.getDefault().toString().toLowerCase(Locale.US);
            isSupported = false;

            for (String locale : locales) {
                if (currentLocale.startsWith(locale.toLowerCase(Locale.US))) {
                    isSupported = true;
                    break;
                }
            }
        }

        Logger.logDebug("isCurrentLocaleSupportedByOOBE: " + isSupported);

        return isSupported;
    }

    /**
     * Returns null when the JSON is empty, fails to parse, or has no exact, language or fallback
     * match.
     */
    public static LocaleConfig getLocaleConfig() {
        LocaleConfig localeConfig = null;
        String json = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.localizationConfigJson);

        if (!TextUtils.isEmpty(json)) {
            LocaleConfig fallbackConfig = null;
            LocaleConfig closeMatchConfig = null;
            Locale deviceLocale = Locale.getDefault();

            Logger.logVerbose("Locale.getDefault():" + deviceLocale.toString());

            Gson gson = new GsonBuilder().create();

            try {
                LocaleConfig[] configs = gson.fromJson(json, LocaleConfig[].class);

                // Scanning continues past a close or fallback match because a later entry may
                // still match exactly and return at once.
                for (LocaleConfig config : configs) {
                    if (!config.hasLocale()) {
                        AnalyticsManager.getInstance().sendError(new ErrorInfo(
                                "localization",
                                "got invalid LocaleConfigData item in json",
                                "flow preparation"));
                        // skip this LocaleConfig object and NOT return it
                    } else {
                        String configLocale = config.getLocale();
                        if (configLocale.equalsIgnoreCase(deviceLocale.toString())) {
                            Logger.logVerbose("found a locale match: " + deviceLocale.toString() + ". return immediately");
                            return config;
                        } else if (closeMatchConfig == null && configLocale.equalsIgnoreCase(deviceLocale.getLanguage())) {
                            Logger.logVerbose("found a \"close enough\" locale match: " + deviceLocale.getLanguage());
                            closeMatchConfig = config;
                        } else if (fallbackConfig == null && config.isFallback()) {
                            Logger.logVerbose("found a fallback locale: " + configLocale);
                            fallbackConfig = config;
                        }
                    }
                }

                if (closeMatchConfig != null) {
                    localeConfig = closeMatchConfig;
                } else {
                    localeConfig = fallbackConfig;
                }
            } catch (JsonSyntaxException e) {
                Logger.logInfo(String.format("got invalid localization config json. json string: %s", json));
                Logger.logException(e);
            }
        }
        return localeConfig;
    }

    /**
     * Gives an empty list when parsing yields null or throws, and isLocaleSupported reads an empty
     * list as every locale being supported.
     */
    private static List<String> getSupportedLocales() {
        String json = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.postOobeSupportedLocalesJson);
        String[] locales = null;

        try {
            Gson gson = new Gson();
            locales = gson.fromJson(json, String[].class);
        } catch (JsonSyntaxException e) {
            Logger.logError("failed to parse json string: " + json);
            Logger.logException(e);
        }

        return (locales != null) ?
                Arrays.asList(locales) :
                new ArrayList<String>();
    }
}
