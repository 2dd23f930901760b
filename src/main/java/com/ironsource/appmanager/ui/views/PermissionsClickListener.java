/*
 * Opens the app permissions dialog from the summary-mode permissions text and logs the click to
 * analytics.
 */
package com.ironsource.appmanager.ui.views;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.ui.fragments.AppPermissionsDialog;

/**
 * When the permissions view is clicked in the Summary Mode, show the app's permissions dialog
 * @see SelectableAppView#viewMode
 */
class PermissionsClickListener implements View.OnClickListener {

    final SelectableAppView view;
    final NameSource callback;

    PermissionsClickListener(SelectableAppView view, NameSource callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks before bind are ignored, since there is no app to describe.
        if (view.appData != null) {
            AnalyticsManager.getInstance().sendUi("permissions - clicked", view.appData.getCatalogAppId());

            // The view must live in a FragmentActivity; any other context makes this cast throw
            // ClassCastException.
            FragmentActivity activity = (FragmentActivity) view.getContext();
            // The NameSource given at construction is passed through to the dialog unchanged.
            AppPermissionsDialog.newInstance(view.appData).showReplacing(activity.getSupportFragmentManager(), callback);
        }
    }
}
