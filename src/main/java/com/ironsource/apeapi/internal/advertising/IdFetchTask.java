package com.ironsource.apeapi.internal.advertising;

import android.content.Context;
import android.os.AsyncTask;

import com.ironsource.apeapi.internal.callback.ResponseCallback;
import com.ironsource.apeapi.internal.log.APELogManager;

/**
 * Background task that fetches the advertising id and notifies
 * the waiting listeners.
 */
class IdFetchTask extends AsyncTask<Void, Void, AdvertisingIdInfo> {
    /**
     * On completion, the task reads and clears the provider's listeners and runningTask directly.
     */
    final AdvertisingIdProvider fetcher;
    final Context               context;

    IdFetchTask(AdvertisingIdProvider provider, Context context) {
        fetcher = provider;
        this.context = context;
    }

    @Override
    protected AdvertisingIdInfo doInBackground(Void[] params) {

        return fetchId(params);
    }

    @Override
    protected void onPostExecute(AdvertisingIdInfo result) {
        // AsyncTask runs this on the main thread after doInBackground returns.
        notifyListeners(result);
    }

    /**
     * Do in background advertising id fetch work.
     * 
     * @param param (unused)
     * @return advertising id or null if exception occurred.
     */
    protected AdvertisingIdInfo fetchId(Void... param) {
        AdvertisingIdInfo adId = null;
        try {
            adId = AdvertisingIdReader.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adId;
    }

    /**
     * On onPostExecute() notify all waiting listeners with adId.
     *
     * @param adId
     *            (null allowed)
     */
    protected void notifyListeners(AdvertisingIdInfo adId) {
        // If cancelled, listeners are neither notified nor cleared. The provider's lock keeps
        // fetch from adding a listener while they are walked and cleared.
        if (!isCancelled()) {
            synchronized (fetcher) {

                for (ResponseCallback<AdvertisingIdInfo> listener : fetcher.listeners) {
                    // adId is null when reading the id failed.
                    listener.onResult(adId);
                }

                APELogManager.logInfo(
                        "IDFetcher task finished. notified "
                                + fetcher.listeners.size() + " listeners!", APELogManager.ELogScope.LIB_DEVELOPER);

                // Reset so the next fetch call registers fresh listeners and starts a new task.
                fetcher.listeners.clear();
                fetcher.runningTask = null;
            }
        }
    }
}
