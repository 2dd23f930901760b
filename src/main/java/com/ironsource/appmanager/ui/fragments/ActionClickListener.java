/*
 * Click listener that ignores which view was clicked and forwards every click to the dialog's
 * dismissByXButton.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final AggregatedPermissionsDialog fragment;

    ActionClickListener(AggregatedPermissionsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissByXButton();
    }
}
