/*
 * Fetches an advertising id in the background through one lazily created shared instance. It
 * gathers callbacks so that a single running IdFetchTask serves every caller waiting at that
 * moment. fetch registers the callback and starts a task only when none is running. When the task
 * completes, it notifies the listeners under this object's lock, clears them and resets
 * runningTask to null.
 */
package com.ironsource.apeapi.internal.advertising;

import android.content.Context;
import android.os.AsyncTask;

import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.log.APELogManager;
import com.ironsource.apeapi.internal.util.DeviceUtils;

import java.util.ArrayList;

/**
 * Advertising id fetcher
 */
public class AdvertisingIdProvider {
    
    private static AdvertisingIdProvider           instance = null;
    /**
     * Listeners are read and cleared by IdFetchTask while holding this provider's monitor,
     * matching the synchronized fetch.
     */
    ArrayList<ResponseCallback<AdvertisingIdInfo>> listeners;
    AsyncTask<Void, Void, AdvertisingIdInfo>       runningTask;

    private AdvertisingIdProvider() {
        this.listeners = new ArrayList<ResponseCallback<AdvertisingIdInfo>>();
    }

    public static AdvertisingIdProvider getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdProvider();
        }
        return instance;
    }

    public synchronized void fetch(Context ctx,
            ResponseCallback<AdvertisingIdInfo> callback) {
        // contains uses equals, so the same callback passed twice during one fetch is called only
        // once.
        if (!this.listeners.contains(callback)) {
            this.listeners.add(callback);
        }
        // runningTask stays non-null until the finished task clears it under the same lock. This
        // check therefore decides between joining the current fetch and starting a new one.
        if (this.runningTask != null) {
            APELogManager
                    .logInfo("IDFetcher already have running task", APELogManager.ELogScope.LIB_DEVELOPER);
        } else {
            APELogManager.logInfo("IDFetcher initiating task execution", APELogManager.ELogScope.LIB_DEVELOPER);
            // only a single task runs at a time; later callers just wait for its result
            this.runningTask = new IdFetchTask(this, ctx);
            DeviceUtils.executeTask(runningTask);
        }
    }
}
