package com.ironsource.appmanager.services;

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

import com.ironsource.appmanager.app.FreshProcess;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendServer;

/**
 * The device's side in the offer tests: each test a fresh app process against the stand-in
 * backend, installed packages, the services the app starts and the broadcasts it sends.
 */
public abstract class OfferDevice {

    protected static BackendServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startProcess() throws Exception {
        server = FreshProcess.start(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Installs a package with a launcher activity and the given cache size. */
    public static void install(String packageName, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addPackage(info, stats);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The last broadcast the app sent with this action, or null. */
    public static Intent sent(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            found = action.equals(intent.getAction()) ? intent : found;
        }
        return found;
    }

    /**
     * Takes every service start the app made, runs those of the given classes as the system would,
     * and returns the class names of all of them.
     */
    public static List<String> runServices(Class<?>... toRun) throws Exception {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            started.add(cls.getName());
            if (Arrays.asList(toRun).contains(cls)) {
                Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                if (service instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    service.onStartCommand(intent, 0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }
}
