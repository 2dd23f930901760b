/*
 * Holds config values keyed by string, filled from a cached config response or a fetched one, with
 * locally stored boolean overrides merged over them. init reads the cache entry tagged with
 * baseUrl plus the request suffix. If that entry parses, its values apply at once and listeners
 * are told, and only a stale entry triggers a background fetch whose result is not applied this
 * run. With no usable cache, the fetch waits for device info, and ConfigResponseCallback applies
 * it, clears initInProgress and calls onConfigReady. Typed getters fall back to each key's
 * default.
 */
package com.ironsource.apeapi.api;

import android.content.Context;

import com.ironsource.apeapi.api.config.BooleanConfigKey;
import com.ironsource.apeapi.api.config.IntegerConfigKey;
import com.ironsource.apeapi.api.config.LongConfigKey;
import com.ironsource.apeapi.api.config.StringConfigKey;
import com.ironsource.apeapi.api.config.base.ConfigKey;
import com.ironsource.apeapi.internal.cache.CacheEntry;
import com.ironsource.apeapi.internal.cache.CacheStore;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.util.prefs.PrefsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class RemoteConfig {

    private Context context;
    private PrefsStore overridePrefs;
    String baseUrl;
    private DeviceInfoProvider deviceInfoProvider;
    private Map<String, Object> configValues;
    String authToken;
    /**
     * Copy-on-write set, so notification loops iterate a snapshot and listeners may add or remove
     * themselves during a callback.
     */
    CopyOnWriteArraySet<ConfigListener> listeners;
    private boolean initialized;
    /**
     * Set by init and cleared either by init on a fresh cache or by ConfigResponseCallback; while
     * it is true, another init call only logs.
     */
    boolean initInProgress;
    CacheStore cache;
    long cacheTtl;

    RemoteConfig(Context applicationContext, String baseUrl, String authToken, DeviceInfoProvider deviceInfoProvider, CacheStore cache, long cacheTtl) {
        this.baseUrl = baseUrl;
        this.authToken = authToken;
        this.deviceInfoProvider = deviceInfoProvider;
        this.cache = cache;
        this.context = applicationContext;
        this.cacheTtl = cacheTtl;

        configValues = new HashMap<>();
        listeners = new CopyOnWriteArraySet<>();
        overridePrefs = new PrefsStore(applicationContext, ApiConstants.PREF_NAME_REMOTE_CONFIG_OVERRIDE);
        initialized = false;
        initInProgress = false;
    }

    synchronized public void init() {
        APELogManager.logInfo("called", APELogManager.ELogScope.LIB_DEVELOPER);

        boolean isCacheUpToDate = false;
        boolean shouldUseNewConfigInCurrentAppRun = false;

        // Once ready, repeat calls just re-deliver onConfigReady to the current listeners without
        // touching cache or network.
        if (initialized) {
            APELogManager.logWarning("config already init, notifying listeners", APELogManager.ELogScope.LIB_DEVELOPER);
            notifyListeners();
        } else if (initInProgress) {
            APELogManager.logWarning("config initialization already in progress", APELogManager.ELogScope.LIB_DEVELOPER);
        } else {
            initInProgress = true;
            final String requestTag = baseUrl + ApiConstants.CONFIG_REQUEST_TAG;
            CacheEntry cacheEntry = cache.findByTag(requestTag);
            if (cacheEntry != null) {
                APELogManager.logInfo("has cache entry", APELogManager.ELogScope.LIB_DEVELOPER);
                // If should use cache then update config values
                if (applyRemoteJson(cacheEntry.getData())) {
                    // With cacheTtl 3600000, an entry written 1000000 ms ago is fresh and nothing
                    // is fetched; one 5000000 ms old is used now but refetched, with the new
                    // values kept out of this run.
                    isCacheUpToDate = (System.currentTimeMillis() - cacheEntry.getTimestamp()) < cacheTtl;
                    APELogManager.logInfo("isCacheUpToDate:" + isCacheUpToDate, APELogManager.ELogScope.LIB_DEVELOPER);
                    // init successfully
                    onConfigReady(); // will update initialized=true
                    if (isCacheUpToDate) {
                        initInProgress = false;
                        return; // we're done, cache is still fresh, don't execute config fetch
                    }
                } else {
                    // cache could not be parsed, fetch new values and use them in the current app run
                    shouldUseNewConfigInCurrentAppRun = true;
                }
            } else {
                // no cache entry, fetch config and use the new values in the current app run
                shouldUseNewConfigInCurrentAppRun = true;
            }
            // Reached for a stale, missing or unparseable cache entry.
            fetchConfig(requestTag, shouldUseNewConfigInCurrentAppRun);
        }
    }

    public void addListener(ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * put a value to override values already existing in config.
     */
    public void putOverride(BooleanConfigKey key, boolean value) {
        // Stored both in memory and in prefs; applyRemoteJson re-merges the prefs after every
        // remote update, so a fetched value never replaces an override.
        configValues.put(key.getKey(), value);
        overridePrefs.putBoolean(key.getKey(), value);
    }

    public String getString(StringConfigKey key) {
        return getValue(key, String.class);
    }

    public Boolean getBoolean(BooleanConfigKey key) {
        return getValue(key, Boolean.class);
    }

    public Integer getInt(IntegerConfigKey key) {
        // Any JSON number passes the Number check, whether it parsed as Integer, Long or Double; a
        // Double is truncated, so 2.7 becomes 2.
        return getValue(key, Number.class).intValue();
    }

    public Long getLong(LongConfigKey key) {
        return getValue(key, Number.class).longValue();
    }

    void setBaseUrl(String baseUrl) {
        // Also changes the cache tag that the next init looks up, since the tag is built from
        // baseUrl.
        this.baseUrl = baseUrl;
    }

    private void fetchConfig(String requestTag, boolean shouldUseNewConfigInCurrentAppRun) {
        APELogManager.logInfo("shouldUseNewConfigInCurrentAppRun:" + shouldUseNewConfigInCurrentAppRun, APELogManager.ELogScope.LIB_DEVELOPER);
        deviceInfoProvider.runWhenReady(new ConfigFetchTask(this, requestTag, shouldUseNewConfigInCurrentAppRun));
    }

    final void onConfigReady() {
        initialized = true;
        notifyListeners();
    }

    private void notifyListeners() {
        for (ConfigListener listener : listeners) {
            listener.onConfigReady();
        }
    }

    private <G> G getValue(ConfigKey<G> key, Class<G> clazz) {
        // A missing key and a value of the wrong class both yield the key's default; a JSON null
        // is stored as a non-null marker object, so it takes the wrong-type path.
        Object value = configValues.get(key.getKey());

        if (value != null) {
            if (!clazz.isInstance(value)) {
                APELogManager.logInfo("Remote Config key: " + key.getKey() + " is with the wrong type", APELogManager.ELogScope.LIB_DEVELOPER);
                value = key.getDefaultValue();
            }
        } else {
            value = key.getDefaultValue();
        }
        return (G) value;
    }

    boolean applyRemoteJson(String json) {
        boolean updated = false;
        Map<String, Object> map = parseJson(json);
        if (map != null)
        {
            // Merged without clearing, so keys absent from the new JSON keep their earlier values.
            configValues.putAll(map);
            // add all overrides to config to keep the overrides for all configurations
            configValues.putAll(overridePrefs.getAll());
            updated = true;
        }
        // False for null or unparseable JSON, in which case configValues is left untouched.
        return updated;
    }

    private Map<String, Object> parseJson(String json) {
        Map<String, Object> result = null;
        if (json == null) {
            APELogManager.logInfo("Json configuration is null so we will not updated any thing from remote", APELogManager.ELogScope.LIB_DEVELOPER);
        } else {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jObject = new JSONObject(json);
                Iterator<?> keys = jObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    // Values are kept as org.json returns them, so nested objects stay JSONObject
                    // or JSONArray and are never of the getters' types.
                    Object value = jObject.get(key);
                    map.put(key, value);
                }
                result = map;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
