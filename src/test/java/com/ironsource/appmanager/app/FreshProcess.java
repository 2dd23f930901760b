/*
 * Base class for tests that each act as one new process of the app against BackendServer, and that
 * also play the system's part. The server is started once per class and reset after each test, and
 * process-wide singletons are cleared by reflection so that the next test's application builds
 * them again. The helpers run started services, idle the main looper until a condition holds, load
 * config and feeds through APEAPIManager, install packages in the shadow package manager and read
 * sent broadcasts. Services run only when a test drains them, so a test calls runStartedServices
 * or prepare before it expects preparation to progress.
 */
package com.ironsource.appmanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigListener;
import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.api.ProductFeedListener;
import com.ironsource.apeapi.api.request.FeedRequestBuilder;
import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.oldcommons.BaseManager;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.services.PrepareAppService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Each test as a new process of the app against the stand-in server: Robolectric keeps static
 * state between tests, so after each test the process-wide singletons are dropped, and the next
 * test's MainApplication sets them up again. Also the device's part: installed packages, the
 * services the app started, the broadcasts it sent.
 */
public abstract class FreshProcess {

    /**
     * Shared by every test of the subclass; it is set in startServer and reset after each test.
     */
    protected static BackendServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken when each test instance is created, so endProcess can restore the default that a test
     * may have changed.
     */
    private final Locale locale = Locale.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.CATALOG);
        // Set before any test runs, so every application created for this class uses the server's
        // URL.
        System.setProperty(AppSettings.BACKEND_URL_PROPERTY, server.getUrl());
        // Also cleared at class start, so a subclass does not inherit singletons left by a class
        // that ran earlier in the same JVM.
        dropSingletons();
    }

    @After
    public void endProcess() throws Exception {
        server.reset();
        dropSingletons();
        Locale.setDefault(locale);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Drops the backend library's init and the app's singletons, as a process ends. */
    protected static void dropSingletons() throws Exception {
        set(APEAPIManager.INSTANCE, APEAPIManager.class, "initialized", false);
        set(null, PostOOBEFlowHolder.class, "instance", null);
        set(null, AppPreparationManager.class, "instance", null);
        set(null, AdvertisingIdProvider.class, "instance", null);
        // The helper is released through the current instance before its reference is cleared
        // below, since afterwards this code can no longer reach it.
        ORMliteDatabaseManager.getInstance().releaseHelper();
        set(null, ORMliteDatabaseManager.class, "sInstance", null);
        set(null, DirectDownloadManager.class, "sInstance", null);
        // The image loader is destroyed only when it was initialized in this process.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * Pass null as the target for static fields. getDeclaredField looks only at cls itself, so the
     * field must be declared there and not in a superclass, and a renamed field fails with
     * NoSuchFieldException.
     */
    private static void set(Object target, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the services the app started (preparation among them), as the system would; returns all started class names. */
    public static List<String> runStartedServices() throws Exception {
        return runServices(PrepareAppService.class);
    }

    /**
     * Takes every service start the app made, runs those of the given classes as the system would,
     * and returns the class names of all of them.
     */
    public static List<String> runServices(Class<?>... toRun) throws Exception {
        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains the queue until it is empty, including any starts made by the services run inside
        // this loop, so later starts are also picked up.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The component class must be loadable, or Class.forName throws.
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            started.add(cls.getName());
            if (Arrays.asList(toRun).contains(cls)) {
                Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                if (service instanceof IntentService) {
                    // onHandleIntent is protected and normally runs on the service's worker
                    // thread. Here it is called through reflection on the test thread, so the work
                    // finishes before this method moves on.
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    // Other services get flags 0 and start id 1, as for a first start.
                    service.onStartCommand(intent, 0, 1);
                }
            }
            // Idling after each service lets main-looper work it posted run before the next start
            // is taken.
            idle();
        }
        return started;
    }

    /** The start's preparation run to the end: config loaded, launcher data ready. */
    protected static void prepare() throws Exception {
        runStartedServices();
        await(() -> AppPreparationManager.getInstance().getState() == BaseManager.EState.READY);
        // A last idle delivers callbacks that were posted when the state became READY.
        idle();
    }

    /** Runs the config init as the app does; "ready" or "error: " and the message. */
    protected static String loadConfig() throws Exception {
        // A one-element array lets the listener write the answer and the lambda read it; null
        // means no answer yet.
        final String[] outcome = new String[1];
        APEAPIManager.INSTANCE.getConfigLoader().addListener(new ConfigListener() {
            @Override
            public void onConfigReady() {
                outcome[0] = "ready";
            }

            @Override
            public void onConfigError(String errorMessage) {
                outcome[0] = "error: " + errorMessage;
            }
        });
        // The listener is registered before init so an answer that arrives at once is not missed.
        APEAPIManager.INSTANCE.getConfigLoader().init();
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    /** Requests a feed as the intro screens do (drop installed apps, whole feed, "af" param) and waits for the answer. */
    protected static FeedListener requestFeed(String guid, int listenerId) throws Exception {
        FeedListener listener = new FeedListener();
        APEAPIManager.INSTANCE.getFeedLoader().addListener(listenerId, listener);
        // Every request uses the same builder settings, including AppSettings.createAfParams("post
        // OOBE") as its parameters.
        APEAPIManager.INSTANCE.getFeedLoader().requestFeed(new FeedRequestBuilder(guid, listenerId).setFilterMode(1)
                .setCount(Integer.MAX_VALUE).setCacheTtl(0).setParams(AppSettings.createAfParams("post OOBE")).build());
        await(() -> listener.result != null || listener.error != null);
        // The listener is removed after its answer so later requests using the same id do not
        // reach it.
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(listener);
        // Exactly one of result or error is set when this returns, unless both callbacks fired.
        return listener;
    }

    /** The given apps of one of the stand-in server's feeds, in the order given. */
    protected static List<AppData> feedApps(String guid, String... packageNames) throws Exception {
        List<AppData> found = new ArrayList<>();
        List<Feed> feeds = requestFeed(guid, 0).result.getFeed().getFeeds();
        // The outer loop runs over the requested names, so the result follows their order and not
        // the order of the feed.
        for (String packageName : packageNames) {
            for (Feed feed : feeds) {
                for (AppData app : feed.getApps()) {
                    if (app.getCatalogAppId().equals(packageName)) {
                        found.add(app);
                    }
                }
            }
        }
        // Each name must match exactly once across all feeds: a missing app or one found in two
        // feeds makes the count differ and fails.
        assertEquals(packageNames.length, found.size());
        return found;
    }

    /**
     * Its callbacks run on the main looper during idle, and await polls the public fields they
     * set.
     */
    public static class FeedListener extends ProductFeedListener {
        public FeedResult result;
        public String error;

        @Override
        public void onFeedLoaded(FeedResult feedResult) {
            result = feedResult;
        }

        @Override
        public void onFeedError(String e) {
            error = e;
        }
    }

    /** Lets the main looper run until the condition holds (network answers arrive on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline. The condition is tested first, so one that already holds returns
        // without idling; otherwise each round idles and sleeps 20 ms so network threads can post
        // their answers.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many requests the stand-in server got on paths starting so. */
    protected static long hits(String prefix) {
        // Recorded hits may carry a query string, but prefix matching ignores it. "/feeds/" counts
        // every feed request, while "/feeds/feed-main" counts only that feed.
        return server.getHits().stream().filter(h -> h.startsWith(prefix)).count();
    }

    protected static int completionReason() {
        // Returns 0 when no reason has been stored.
        return PrefsHolder.getPrefs().getInt("com.ironsource.appmanager.PREF_COMPLETION_REASON", 0);
    }

    protected int componentState(Class<?> cls) {
        // Returns a PackageManager COMPONENT_ENABLED_STATE_* value, which callers compare with the
        // constant they expect.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, cls));
    }

    /** Installs a package with a launcher activity and the given cache size. */
    public static void install(String packageName, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // FLAG_INSTALLED marks the app as installed for code that checks its flags.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        // The stats give the package the cache size that queries on it report.
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addPackage(info, stats);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        // A MAIN and LAUNCHER filter makes the package show up in queries for launchable apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The last broadcast the app sent with this action, or null. */
    public static Intent sent(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Later matches replace earlier ones, so the last broadcast with the action wins; null
            // means none was sent.
            found = action.equals(intent.getAction()) ? intent : found;
        }
        return found;
    }
}
