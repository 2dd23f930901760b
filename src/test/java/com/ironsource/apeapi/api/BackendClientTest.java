/*
 * Robolectric tests of the backend client as MainApplication configures it, run against the server
 * that the FreshProcess base provides. They check request parameters, config caching and refresh,
 * typed config reads with overrides, and feed filtering. Each test reads results through the
 * config and feed loaders. For caching, the tests inspect and edit the library's SQLite cache
 * directly. reinit drops the singletons and inits again, standing for a new run of the app.
 */
package com.ironsource.apeapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ironsource.apeapi.api.config.BooleanConfigKey;
import com.ironsource.apeapi.api.config.IntegerConfigKey;
import com.ironsource.apeapi.api.config.LongConfigKey;
import com.ironsource.apeapi.api.config.StringConfigKey;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppWithReason;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.oobe2.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The backend client library, set up by MainApplication, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendClientTest extends FreshProcess {

    /**
     * The key for the feed GUID, with an empty default.
     */
    private static final StringConfigKey FEED_GUID = new StringConfigKey("postOOBEFeedGUID", "");

    @Test
    public void appLoadsConfigAndFeedWithTheDeviceParamsAndLocale() throws Exception {
        // Confirms that AppSettings pointed the client at the test server before any request is
        // made.
        assertEquals(server.getUrl(), APEAPIManager.INSTANCE.getSettings().getBaseUrl());
        assertEquals("ready", loadConfig());
        assertEquals("feed-main", config().getString(FEED_GUID));

        FeedListener listener = requestFeed("feed-main", 1);
        assertEquals(null, listener.error);
        assertEquals(2, listener.result.getFeed().getFeeds().size());
        Context context = MainApplication.getAppContext();
        // The tk parameter carries the app's package name.
        assertEquals(context.getPackageName(), server.lastParam("/feeds/feed-main", "tk"));
        // cd is a JSON object of device and client parameters sent with each feed request.
        JSONObject cd = new JSONObject(server.lastParam("/feeds/feed-main", "cd"));
        assertEquals("post OOBE", cd.getString("af"));
        assertEquals(context.getPackageName(), cd.getString("ab"));
        assertEquals("android", cd.getString("ap"));
        assertEquals("Android", cd.getString("os"));
        assertEquals(20150330, cd.getInt("apiv"));
        assertEquals("en_US", cd.getString("l"));
        // count is sent as Integer.MAX_VALUE, which is 2147483647.
        assertEquals(String.valueOf(Integer.MAX_VALUE), server.lastParam("/feeds/feed-main", "count"));

        // Params added later and a locale change must both reach the next request.
        APEAPIManager.INSTANCE.setParams(Collections.<String, Object>singletonMap("oem", "standin"));
        Locale.setDefault(Locale.GERMANY);
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // idle() lets the locale broadcast be handled before the next request is built.
        idle();
        requestFeed("feed-main", 1);
        cd = new JSONObject(server.lastParam("/feeds/feed-main", "cd"));
        assertEquals("de_DE", cd.getString("l"));
        assertEquals("standin", cd.getString("oem"));
    }

    @Test
    public void configComesFreshThenFromCacheThenStaleAndRefreshedAndErrorsReachListener() throws Exception {
        assertEquals("ready", loadConfig());
        // The first load fetched from the server exactly once.
        assertEquals(1, hits("/config"));

        // within the TTL the cache answers and the server is not asked
        server.putConfig("postOOBEFeedGUID", "feed-next");
        reinit();
        assertEquals("ready", loadConfig());
        assertEquals("feed-main", config().getString(FEED_GUID));
        // Still one hit, so the changed server value was not fetched.
        assertEquals(1, hits("/config"));

        // a stale cache is used at once, then refreshed for the next run
        sql("UPDATE requests SET timestamp = 0");
        reinit();
        assertEquals("ready", loadConfig());
        assertEquals("feed-main", config().getString(FEED_GUID));
        // Waits for the background refresh: a second hit, and a cache row whose timestamp is no
        // longer 0.
        await(() -> hits("/config") == 2 && cachedConfigIsFresh());
        reinit();
        assertEquals("ready", loadConfig());
        // Only the run after the refresh sees the new value, and it makes no further hit.
        assertEquals("feed-next", config().getString(FEED_GUID));
        assertEquals(2, hits("/config"));

        // no cache and a failing server: the listener gets the error
        sql("DELETE FROM requests");
        server.setFailing(true);
        reinit();
        // With no cache to fall back on, the load reports the server's 500.
        assertTrue(loadConfig().startsWith("error: 500"));
    }

    @Test
    public void typedReadsFallBackToDefaultsAndBooleanOverridesStick() throws Exception {
        // 5000000000 is larger than Integer.MAX_VALUE, so reading it through an int would lose it.
        server.putConfig("aLong", 5000000000L);
        server.putConfig("anInt", 7);
        server.putConfig("aText", "abc");
        server.putConfig("aFlag", "true");
        server.putConfig("postOOBEEnabled", false);
        assertEquals("ready", loadConfig());
        RemoteConfig config = config();
        // The key's default of 1 gives way when the server has a value of the matching type.
        assertEquals(Long.valueOf(5000000000L), config.getLong(new LongConfigKey("aLong", 1)));
        assertEquals(Integer.valueOf(7), config.getInt(new IntegerConfigKey("anInt", 1)));
        assertEquals("abc", config.getString(new StringConfigKey("aText", "")));
        // a string "true" for a boolean key and a missing key give the defaults
        assertFalse(config.getBoolean(new BooleanConfigKey("aFlag", false)));
        assertEquals(Integer.valueOf(3), config.getInt(new IntegerConfigKey("missing", 3)));

        BooleanConfigKey enabled = new BooleanConfigKey("postOOBEEnabled", false);
        // The override wins over the false the server sent.
        config.putOverride(enabled, true);
        assertTrue(config.getBoolean(enabled));
        // the override outlives a new config from the server
        sql("DELETE FROM requests");
        reinit();
        assertEquals("ready", loadConfig());
        // The cache was deleted, so this load fetched anew, and the override still holds.
        assertEquals(2, hits("/config"));
        assertTrue(config().getBoolean(enabled));
    }

    @Test
    public void feedDropsInstalledAndInvalidAppsAppliesCapsAndReportsEmptyResult() throws Exception {
        // Racer is installed before the request, so it is dropped as already installed.
        install("com.example.racer", 0);
        FeedListener other = new FeedListener();
        // other is added under 0 while requestFeed uses 1, and its result is still null at the
        // end.
        APEAPIManager.INSTANCE.getFeedLoader().addListener(0, other);
        FeedListener listener = requestFeed("feed-main", 1);

        List<Feed> feeds = listener.result.getFeed().getFeeds();
        // games: racer is installed, the broken entry fails validation, the feed keeps 2 of the rest
        assertEquals("[Puzzle Land, Chess]", names(feeds.get(0)));
        assertEquals("[Notes, Weather, Scanner]", names(feeds.get(1)));
        List<String> dropped = new ArrayList<>();
        for (AppWithReason app : listener.result.getDroppedItems()) {
            dropped.add(app.getApp().getName() + ": " + app.getReason());
        }
        // Only Racer and Cards are listed as dropped; the entry that failed validation is not
        // among them.
        assertEquals("[Racer: app already installed, Cards: max apps to display limit exceeded]", dropped.toString());
        // at most 3 preselected apps over all feeds: Weather is the fourth
        assertEquals(1, listener.result.getExcludedApps().size());
        assertEquals("Weather", listener.result.getExcludedApps().get(0).getName());
        // Weather keeps its place in the feed but is unselected, while Notes before it stays
        // selected.
        assertFalse(feeds.get(1).getApps().get(1).isSelected());
        assertTrue(feeds.get(1).getApps().get(0).isSelected());
        assertNull(other.result);

        for (String pkg : new String[]{"com.example.weather", "com.example.news", "com.example.music"}) {
            install(pkg, 0);
        }
        // Installing these apps leaves feed-drawer with no feed, and the listener receives that as
        // an error.
        assertEquals("feeds list is empty", requestFeed("feed-drawer", 1).error);
    }

    private static RemoteConfig config() {
        return APEAPIManager.INSTANCE.getConfigLoader();
    }

    private static boolean cachedConfigIsFresh() {
        // try-with-resources closes both the cursor and the database after the read.
        try (SQLiteDatabase db = cacheDb(); android.database.Cursor c = db.rawQuery("SELECT timestamp FROM requests", null)) {
            // True once the first row's timestamp is above the 0 the test wrote, meaning the
            // refresh rewrote it.
            return c.moveToFirst() && c.getLong(0) > 0;
        }
    }

    private static void sql(String statement) {
        try (SQLiteDatabase db = cacheDb()) {
            // Runs raw SQL on the library's cache database, which the tests use to age or delete
            // cached requests.
            db.execSQL(statement);
        }
    }

    private static SQLiteDatabase cacheDb() {
        // Mode 0 is MODE_PRIVATE, and opening by file name reaches the database the library keeps
        // its cached requests in.
        return MainApplication.getAppContext().openOrCreateDatabase("APECachedRequestsRepo.db", 0, null);
    }

    /** A new init in the same app, as a new run of the app would do. */
    private static void reinit() throws Exception {
        dropSingletons();
        APEAPIManager.INSTANCE.init(AppSettings.getInstance());
    }

    private static String names(Feed feed) {
        List<String> names = new ArrayList<>();
        for (AppData app : feed.getApps()) {
            names.add(app.getName());
        }
        // List.toString gives the "[A, B]" form that the assertions compare against.
        return names.toString();
    }
}
