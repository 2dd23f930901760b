/*
 * Configures AbstractScreenFlow for the app drawer: the feed guid and cache lifetime are read from
 * the config loader's app drawer keys, and incoming intents are ignored.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.ui.activities.postoobe.AbstractScreenFlow;

/**
 * Screen flow using the app drawer feed configuration; intent handling does nothing.
 */
public class DelayedPostOOBEFlow extends AbstractScreenFlow {

    public DelayedPostOOBEFlow(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected long getFeedCacheTtl() {
        return APEAPIManager.INSTANCE.getConfigLoader()
                .getLong(OobeConfig.appDrawerFeedTtlMills);
    }

    @Override
    protected int getProductFeedRequestCode() {
        // Request code 1, where PostOOBEFlow uses 0, so the two flows' product feed requests carry
        // different codes.
        return 1;
    }

    @Override
    protected String getFeedGuid() {
        // guid for app drawer.
        return APEAPIManager.INSTANCE.getConfigLoader()
                .getString(OobeConfig.appDrawerFeedGuid);
    }

    @Override
    public void handleIntent(Intent intent) {
        // do nothing.
    }
}
