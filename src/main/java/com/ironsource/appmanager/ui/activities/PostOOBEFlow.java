/*
 * Configures AbstractScreenFlow for the post-OOBE feed, reading its guid and cache lifetime from
 * the post-OOBE config keys. After the base class launches the feeds or skips them, it tells
 * PostOOBEFlowHolder that the flow is complete, and each handled intent logs an OOBE impression
 * for the screen tag.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.oobe2.ActivityLauncher;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.ui.activities.postoobe.AbstractScreenFlow;

/**
 * Screen flow showing post OOBE offers and feeds.
 */
public class PostOOBEFlow extends AbstractScreenFlow {

    public PostOOBEFlow(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected long getFeedCacheTtl() {
        return APEAPIManager.INSTANCE.getConfigLoader()
                .getLong(OobeConfig.postOobeFeedTtlMills);
    }

    @Override
    protected int getProductFeedRequestCode() {
        return 0;
    }

    @Override
    protected String getFeedGuid() {
        return APEAPIManager.INSTANCE.getConfigLoader()
                .getString(OobeConfig.postOobeFeedGuid);
    }

    @Override
    protected void launchFeedsOrSkip() {
        super.launchFeedsOrSkip();

        // Runs after the base step whether feeds were launched or skipped, so the holder is marked
        // complete on both paths.
        PostOOBEFlowHolder.getInstance().onFlowComplete();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Each delivered intent logs one more impression for screenTag.
        ActivityLauncher.logOobeImpression(screenTag);
    }
}
