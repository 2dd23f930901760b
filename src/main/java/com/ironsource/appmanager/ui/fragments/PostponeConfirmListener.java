/*
 * Handles the "later" button of the secondary intro's postpone dialog: it reports the confirmed
 * back press as a funnel step and as a UI event, then ends onboarding through the fragment.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.DialogInterface;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;

class PostponeConfirmListener implements DialogInterface.OnClickListener {

    final SecondaryIntroFragment fragment;

    PostponeConfirmListener(SecondaryIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - back pressed - dialog confirmed").build());
        AnalyticsManager.getInstance().sendUi("postpone dialog", "postponed");
        // finishOnboarding dismisses the flow holder's dialog and finishes the activity, all
        // before this dialog is dismissed.
        fragment.finishOnboarding();
        dialog.dismiss();
    }
}
