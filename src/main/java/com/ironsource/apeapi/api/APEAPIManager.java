package com.ironsource.apeapi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ironsource.apeapi.internal.cache.SharedStore;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.util.DeviceUtils;

import java.util.Locale;
import java.util.Map;

/**
 * APEAPIManager main entry point to interact with the API.
 */
public enum APEAPIManager {

    /**
     * Enum singleton, so all library state lives in this one instance for the whole process.
     */
    INSTANCE;

    private Context context;
    private DeviceInfoProvider identity;
    private ApiSettings settings;
    private RemoteConfig configLoader;
    private FeedLoader feedLoader;
    private FeedState feedState;
    /**
     * Created eagerly, but registered only once, inside init.
     */
    private BroadcastReceiver localeReceiver = new LocaleReceiver(this);
    private boolean initialized = false;

    /**
     * Whether the host application is debuggable; set on init.
     */
    public static boolean debug;

    /**
     * Initializes the library. Do it once before attempting to fetch any feeds.
     * Later calls are ignored.
     *
     * @param settings the library settings
     * @see #setParams(java.util.Map)
     */
    public void init(ApiSettings settings) {
        // Only the first call takes effect. Settings passed on later calls are discarded.
        if (!initialized) {
            initialized = true;
            this.settings = settings;

            Context context = settings.getContext();
            String baseUrl = settings.getBaseUrl();
            String authToken = settings.getAuthToken();
            String appBundleId = settings.getAppBundleId();
            String appPlatform = settings.getAppPlatform();
            long cacheDuration = settings.getCacheDuration();
            // Keeps the application context so the singleton never holds on to an activity.
            this.context = context.getApplicationContext();
            APEAPIManager.debug = DeviceUtils.isDebuggable(this.context);
            APELogManager.DEBUG_ENABLED = settings.isDebugMode();
            SharedStore settingsCache = new SharedStore(this.context);
            identity = new DeviceInfoProvider(this.context, appBundleId, appPlatform);
            // The config loader and feed loader share one identity provider and one SharedStore.
            configLoader = new RemoteConfig(this.context, baseUrl, authToken, identity, settingsCache, cacheDuration);
            feedLoader = new FeedLoader(this.context, baseUrl, authToken, identity, settingsCache);
            // Handler() binds to the calling thread's Looper, so init must run on a thread that
            // has one, such as the main thread.
            Handler handler = new Handler();
            feedState = new FeedState(this.context, handler);
            // Lets onLocaleChanged refresh the locale parameter sent with later requests.
            this.context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
    }

    /**
     * Provides the settings java object used to initialize the library
     * @return settings ApiSettings
     */
    public ApiSettings getSettings() {
        // Returns null before init, unlike the getters below, which throw.
        return settings;
    }

    /**
     * Provides the remote config loader.
     * @return the configurator.
     */
    public RemoteConfig getConfigLoader() {
        checkInitialized();
        return configLoader;
    }

    /**
     * Allows to load and query the feed.
     * @return the feed loader.
     */
    public FeedLoader getFeedLoader() {
        checkInitialized();
        return feedLoader;
    }

    /**
     * Updates the api calls with the provided parameters.
     * Don't call until after the library's init call returned.
     *
     * @param params containing the additional params to the library calls.
     */
    public void setParams(Map<String, Object> params) {
        // identity is assigned only in init, so calling this earlier throws NullPointerException.
        identity.putParams(params);
    }

    /**
     * Replaces the base URL used by the config loader and the feed loader.
     *
     * @param newBaseUrl the new value.
     */
    public void updateBaseUrl(String newBaseUrl) {
        this.configLoader.setBaseUrl(newBaseUrl);
        this.feedLoader.setBaseUrl(newBaseUrl);
    }

    final void onLocaleChanged() {
        if (initialized) {
            // Ignored before init, while identity is still null. Example: a switch to US English
            // sets "l" to "en_US".
            identity.putParam("l", Locale.getDefault().toString());
        }
    }

    /**
     * Makes the getters fail fast with a clear message instead of returning null loaders.
     */
    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("called APEAPIManager method before calling APEAPIManager's init method");
        }
    }
}
