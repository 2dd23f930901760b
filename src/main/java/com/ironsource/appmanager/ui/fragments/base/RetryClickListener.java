/*
 * Retry button on the intro error screen: logs the click, then calls loadIntroData to request the
 * intro feed again.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

class RetryClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;
    RetryClickListener(BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().sendUi("error - try again - clicked", null);
        this.fragment.loadIntroData();
    }
}
