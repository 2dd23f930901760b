/*
 * Handles the "now" button of the secondary intro's postpone dialog: it reports a cancel UI event
 * and only dismisses the dialog, so onboarding goes on.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.DialogInterface;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

class PostponeCancelListener implements DialogInterface.OnClickListener {

    final SecondaryIntroFragment fragment;

    PostponeCancelListener(SecondaryIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsManager.getInstance().sendUi("postpone dialog", "cancel");
        dialog.dismiss();
    }
}
