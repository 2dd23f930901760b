package com.ironsource.appmanager.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.advertising.AdvertisingIdProvider;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.services.PrepareAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Each test as a new process of the app: Robolectric keeps static state between tests, so the
 * process-wide singletons are dropped and the backend library is set up again, as MainApplication
 * does, against the stand-in server.
 */
public class FreshProcess {

    public static BackendServer start(BackendServer server) throws Exception {
        if (server == null) {
            server = BackendServer.start(BackendServer.CATALOG);
        }
        server.reset();
        System.setProperty(AppSettings.BACKEND_URL_PROPERTY, server.getUrl());
        set(APEAPIManager.INSTANCE, APEAPIManager.class, "initialized", false);
        set(null, PostOOBEFlowHolder.class, "instance", null);
        set(null, AppPreparationManager.class, "instance", null);
        set(null, AdvertisingIdProvider.class, "instance", null);
        APEAPIManager.INSTANCE.init(AppSettings.getInstance());
        return server;
    }

    private static void set(Object target, Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the services the app started, as the system would; returns all started class names. */
    public static List<String> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
            if (intent.getComponent().getClassName().equals(PrepareAppService.class.getName())) {
                Robolectric.buildService(PrepareAppService.class, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    /** Lets the main looper run until the condition holds (network answers arrive on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
