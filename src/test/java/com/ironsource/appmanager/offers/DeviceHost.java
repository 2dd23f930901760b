/*
 * Shadows DownloadManager for Robolectric and adds the device work around it. Two static maps
 * keyed by download id hold the fetched file path and the reason code. finish() and setStatus()
 * fill them, and query() merges them into every row it returns. Because the maps are static and
 * outlive a test, start() must run first in each test to clear them. start() also puts a
 * PrivilegedPackageManager into the app's base context and registers a PACKAGE_ADDED receiver that
 * records each announced package through FreshProcess.install.
 */
package com.ironsource.appmanager.offers;

import android.app.ActivityThread;
import android.app.Application;
import android.app.DownloadManager;
import android.app.PrivilegedPackageManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.ironsource.appmanager.app.FreshProcess;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's side of downloads and installs in these tests: Robolectric's DownloadManager plus
 * the part a device's download provider does (the file fetched, the download marked done or
 * failed, DOWNLOAD_COMPLETE sent); the privileged package manager stand-in as the context's package
 * manager; and the package registry, which learns of an installed package from PACKAGE_ADDED.
 */
@Implements(DownloadManager.class)
public class DeviceHost extends ShadowDownloadManager {

    /**
     * File path per download id, written only on a successful finish. Other ids show null in
     * local_filename.
     */
    private static final Map<Long, String> files = new HashMap<>();
    /**
     * Reason code per id from setStatus. An id never set shows null in the reason column.
     */
    private static final Map<Long, Integer> reasons = new HashMap<>();

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // Robolectric's rows supply id and status. The reason and local_filename columns come from
        // the static maps.
        Cursor rows = super.query(query);
        // The column names are DownloadManager's COLUMN_ID, COLUMN_STATUS, COLUMN_REASON and
        // COLUMN_LOCAL_FILENAME, so code reading by those constants finds them.
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "status", "reason", "local_filename"});
        for (boolean more = rows.moveToFirst(); more; more = rows.moveToNext()) {
            long id = rows.getLong(rows.getColumnIndex("_id"));
            result.addRow(new Object[]{id, rows.getInt(rows.getColumnIndex("status")), reasons.get(id), files.get(id)});
        }
        // The rows were copied into result, so the source cursor is no longer needed.
        rows.close();
        return result;
    }

    /** A new process's device: the stand-in installer, the download provider installed. */
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        files.clear();
        reasons.clear();
        Context base = app.getBaseContext();
        setPackageManager(new PrivilegedPackageManager(base, ActivityThread.getPackageManager()));
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED intents carry package:<name> data. Without the scheme the filter would
        // match none of them.
        added.addDataScheme("package");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The scheme-specific part of package:com.example.puzzle is the package name
                // itself.
                FreshProcess.install(intent.getData().getSchemeSpecificPart(), 0);
            }
        }, added, Context.RECEIVER_EXPORTED);
        // Registers the download provider as installed. OfferQueueTest later disables this same
        // package by name.
        FreshProcess.install("com.android.providers.downloads", 0);
    }

    /** Sets the package manager of the app's base context; null: the host's own is made again. */
    public static void setPackageManager(PackageManager packageManager) throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Reaches the private field by reflection because Context offers no setter for its package
        // manager.
        Field pm = base.getClass().getDeclaredField("mPackageManager");
        pm.setAccessible(true);
        pm.set(base, packageManager);
    }

    public static DownloadManager.Request request(long id) {
        // Returns null once the download has been removed, which OfferQueueTest checks after a
        // failure or a watchdog removal.
        return host().getRequest(id);
    }

    public static ShadowRequest shadowRequest(long id) {
        return Shadow.extract(request(id));
    }

    /** The download provider ends a download: status (and reason) set, file fetched on success, DOWNLOAD_COMPLETE sent. */
    public static void finish(long id, int status, int reason) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowRequest request = shadowRequest(id);
        // Only a success fetches a file. A failed id keeps no path, so local_filename stays null.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            File file = new File(app.getCacheDir(), id + ".apk");
            // Fetches the request's URI, for example download 5 into cacheDir/5.apk, replacing any
            // file left at that path.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            files.put(id, file.getPath());
        }
        // The status is stored before the broadcast, so a receiver that queries on
        // DOWNLOAD_COMPLETE already sees the final status and reason.
        setStatus(id, status, reason);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    public static void setStatus(long id, int status, int reason) {
        reasons.put(id, reason);
        // The status lives on the request's shadow, which super.query() reads for the status
        // column.
        shadowRequest(id).setStatus(status);
    }

    public static String file(long id) {
        return files.get(id);
    }

    static DeviceHost host() {
        // Because @Config registers this class as the DownloadManager shadow, the extracted shadow
        // is a DeviceHost.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
