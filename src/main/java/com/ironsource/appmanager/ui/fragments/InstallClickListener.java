/*
 * Handles the Install or Finish button on the summary page. With aggregated permissions enabled
 * and at least one selected app, it shows a permissions dialog that lists the selected apps and
 * reports that impression. The dialog's result returns to the fragment's onActivityResult under
 * request code 1. Otherwise, including when nothing is selected, it goes straight to
 * confirmInstall with the selected count, so 0 selected ends the flow as Finish.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.app.AppListFragmentFactory;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;

import java.util.ArrayList;

class InstallClickListener implements View.OnClickListener {
    final AppsFeedsContainerFragment fragment;

    InstallClickListener(AppsFeedsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArrayList<AppData> selectedItems = fragment.feedState.getSelectedItems();
        if (fragment.isAggregatedPermissionsEnabled() && selectedItems.size() > 0) {
            PermissionsDialogFragment dialog = AppListFragmentFactory
                    .createAppListFragment(selectedItems, true);
            dialog.setTargetFragment(fragment, 1);

            // The current page fragment must implement NameSource, or this cast throws. It is
            // passed to the dialog as its parent.
            NameSource parent = (NameSource) fragment.pagerAdapter.getFragments()
                    .get(fragment.feedsViewPager.getCurrentItem());
            dialog.showWithParent(fragment.getFragmentManager(), parent,
                    "com.ironsource.appmanager.HTCAppPermissionsDialogFragment");
            AnalyticsManager.getInstance().sendOobeFunnel(
                    new FunnelStepBuilder("oobe - aggregated permissions screen impression").build()
            );
        } else {
            fragment.confirmInstall(selectedItems.size());
        }
    }
}
