/*
 * A broadcast receiver that passes each broadcast it gets to its manager's onLocaleChanged.
 */
package com.ironsource.apeapi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by init for ACTION_LOCALE_CHANGED, so later requests carry the new locale.
 */
class LocaleReceiver extends BroadcastReceiver {

    final APEAPIManager manager;

    LocaleReceiver(APEAPIManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never inspected, so any broadcast this receiver is registered for triggers
        // the callback.
        manager.onLocaleChanged();
    }
}
