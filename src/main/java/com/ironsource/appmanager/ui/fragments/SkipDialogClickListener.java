/*
 * Runs when skip is confirmed in the dialog. It reports the click, clears the selections on pages
 * not yet viewed, jumps to the summary page, then refreshes the badge because the viewed selection
 * count may have changed.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.DialogInterface;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

class SkipDialogClickListener implements DialogInterface.OnClickListener {
    final AppsFeedsContainerFragment fragment;
    final int position;

    SkipDialogClickListener(AppsFeedsContainerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        AnalyticsManager.getInstance().sendUi("skip to summary", "dialog - skip clicked");
        fragment.feedState.deselectUnviewed();
        fragment.feedsViewPager.setCurrentItem(position);

        fragment.updateSelectedCount();
    }
}
