package com.ironsource.appmanager.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ConfigListener;
import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.api.ProductFeedListener;
import com.ironsource.apeapi.api.config.StringConfigKey;
import com.ironsource.apeapi.api.request.FeedRequestBuilder;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.appmanager.oobe2.AppSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The start command (mvn -q test-compile exec:exec): starts the stand-in backend, points the app's
 * backend setting at it, lets Robolectric create MainApplication as Android does, and prints the
 * config and feeds that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static BackendServer server;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(BackendServer.CATALOG);
        System.setProperty(AppSettings.BACKEND_URL_PROPERTY, server.getUrl());
        System.out.println("stand-in backend at " + server.getUrl());
    }

    @Test
    public void run() throws Exception {
        final String[] done = new String[1];
        APEAPIManager.INSTANCE.getConfigLoader().addListener(new ConfigListener() {
            public void onConfigReady() { done[0] = "config ready"; }
            public void onConfigError(String error) { done[0] = "config error: " + error; }
        });
        APEAPIManager.INSTANCE.getConfigLoader().init();
        await(done);
        System.out.println(done[0]);
        for (String key : new String[]{"postOOBEFeedGUID", "appDrawerFeedGUID", "termsURL"}) {
            System.out.println("  " + key + " = " + APEAPIManager.INSTANCE.getConfigLoader().get(new StringConfigKey(key, "")));
        }
        String guid = APEAPIManager.INSTANCE.getConfigLoader().get(new StringConfigKey("postOOBEFeedGUID", ""));

        done[0] = null;
        APEAPIManager.INSTANCE.getFeedLoader().addListener(0, new ProductFeedListener() {
            public void onFeedLoaded(FeedResult result) {
                StringBuilder sb = new StringBuilder("feeds of " + guid + ":");
                for (Feed feed : result.getFeed().getFeeds()) {
                    sb.append("\n  ").append(feed.getName()).append(":");
                    for (AppData app : feed.getApps()) {
                        sb.append(" ").append(app.getName()).append(app.isSelected() ? " [x]" : " [ ]");
                    }
                }
                done[0] = sb.append("\n  dropped: ").append(result.getDroppedItems().size()).toString();
            }
            public void onFeedError(String error) { done[0] = "feed error: " + error; }
        });
        APEAPIManager.INSTANCE.getFeedLoader().requestFeed(new FeedRequestBuilder(guid, 0).setPage(1)
                .setCount(Integer.MAX_VALUE).setSettings(AppSettings.createAfParams("post OOBE")).build());
        await(done);
        System.out.println(done[0]);
    }

    private static void await(String[] done) throws InterruptedException {
        for (int i = 0; i < 2000 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
