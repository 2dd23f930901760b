/*
 * Marks an app as selected in the host activity's shared feed state when the info dialog's add
 * button is tapped. It then reports the tap, tells the dialog's target fragment RESULT_OK and
 * closes the dialog.
 */
package com.ironsource.appmanager.ui.fragments;

import android.app.Activity;
import android.view.View;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.postoobe.FeedState;

class AddButtonClickListener implements View.OnClickListener {
    final AppInfoDialogFragment dialog;
    final AppData app;
    final int appIndex;

    AddButtonClickListener(AppInfoDialogFragment dialog, AppData app, int appIndex) {
        this.dialog = dialog;
        this.app = app;
        this.appIndex = appIndex;
    }

    @Override
    public void onClick(View view) {
        // The host activity must implement PostOobeStateHolder, or this cast throws
        // ClassCastException.
        PostOobeStateHolder holder = (PostOobeStateHolder) dialog.getActivity();
        FeedState state = holder.getState();
        // The feed item is looked up by the app's catalog id, and the dialog's feed index is
        // passed along with the new selected flag.
        state.setSelected(state.findItemByPackage(app.getCatalogAppId()), true, appIndex);
        AnalyticsManager.getInstance().sendUi("app info - add it button - clicked", null);
        // The dialog must have a target fragment. Only the request code and result code are
        // delivered, with no Intent data.
        dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, null);
        dialog.dismiss();
    }
}
