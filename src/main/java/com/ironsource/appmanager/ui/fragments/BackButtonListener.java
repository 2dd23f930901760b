/*
 * Handles a back-button tap by calling onBackPressed on the activity of the owner's fragment.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final BackButtonSetupRunnable owner;

    BackButtonListener(BackButtonSetupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.getActivity().onBackPressed();
    }
}
