/*
 * On click, confirms the selection by passing the same apps list as both arguments of the dialog's
 * onSelectionConfirmed, ignoring the clicked view.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

import com.ironsource.apeapi.model.AppData;

import java.util.List;

class PermissionsClickListener implements View.OnClickListener {

    final List<AppData> apps;
    final AggregatedPermissionsDialog fragment;

    PermissionsClickListener(AggregatedPermissionsDialog fragment, List<AppData> apps) {
        this.fragment = fragment;
        this.apps = apps;
    }

    @Override
    public void onClick(View v) {
        fragment.onSelectionConfirmed(apps,apps);
    }
}
