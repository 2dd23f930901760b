/*
 * Opens the help screen through ActivityLauncher when the top-right control is set to help, which
 * is mode 2.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

import com.ironsource.appmanager.oobe2.ActivityLauncher;

class HelpClickListener implements View.OnClickListener {
    final AppsFeedsContainerFragment fragment;

    HelpClickListener(AppsFeedsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openHelp(fragment.getActivity());
    }
}
