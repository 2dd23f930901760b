/*
 * Closes the owning detail dialog when its close view is tapped, by calling dismiss.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BaseDetailDialogFragment owner;

    CloseClickListener(BaseDetailDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
