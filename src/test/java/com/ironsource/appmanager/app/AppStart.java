/*
 * Runs the app's start from a main method or as a Robolectric test and prints what happens. main
 * runs this class through JUnitCore, prints the trace of any failure and exits with 0 on success
 * or 1 otherwise. Before the test, the server is started and its URL is put into the backend
 * property. The test then runs the queued services, waits until preparation is READY, prints three
 * config values and the paths the server served, and opens the launcher activity. It prints the
 * visible text of the screen before and after pressing Continue.
 */
package com.ironsource.appmanager.app;

import static com.ironsource.appmanager.app.FreshProcess.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.config.StringConfigKey;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.oldcommons.BaseManager;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * The start command (mvn -q test-compile exec:exec): starts the stand-in backend, points the app's
 * backend setting at it, lets Robolectric create MainApplication and run the services it starts, as
 * Android does, then opens the launcher screen and prints what came back and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static BackendServer server;

    public static void main(String[] args) {
        // JUnitCore runs the class under its Robolectric runner, so main gets the same Android
        // environment as a test run.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(BackendServer.CATALOG);
        // Set before the test method, so the application Robolectric creates for the test already
        // sees this URL.
        System.setProperty(AppSettings.BACKEND_URL_PROPERTY, server.getUrl());
        System.out.println("stand-in backend at " + server.getUrl());
    }

    @Test
    public void run() throws Exception {
        // Only PrepareAppService is actually run; the list also names every other service the app
        // asked to start.
        System.out.println("services started by the app: " + FreshProcess.runStartedServices());
        // Idles the main looper until preparation is READY, and fails after 15 seconds.
        await(() -> AppPreparationManager.getInstance().getState() == BaseManager.EState.READY);
        for (String key : new String[]{"postOOBEFeedGUID", "appDrawerFeedGUID", "termsURL"}) {
            // An empty default means a missing key prints as an empty value.
            System.out.println("config " + key + " = " + APEAPIManager.INSTANCE.getConfigLoader().getString(new StringConfigKey(key, "")));
        }
        // The query string is cut off so that only the requested paths are printed.
        server.getHits().forEach(hit -> System.out.println("served " + hit.replaceAll("\\?.*", "")));

        // setup() takes the activity through create, start and resume.
        LauncherPostOOBEActivity activity = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        // The button becomes visible only after asynchronous work finishes, so the test waits
        // before printing.
        await(() -> activity.findViewById(R.id.intro_continueButton).getVisibility() == View.VISIBLE);
        print("launcher screen:", activity.getWindow().getDecorView());
        activity.findViewById(R.id.intro_continueButton).performClick();
        // Runs the work the click posted to the main looper before the screen is printed again.
        shadowOf(Looper.getMainLooper()).idle();
        print("after Continue:", activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println(title);
        print(root);
    }

    /**
     * Walks the view tree depth-first and skips a hidden view together with its whole subtree. It
     * prints only TextViews, and their subclasses such as buttons, that have non-empty text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
