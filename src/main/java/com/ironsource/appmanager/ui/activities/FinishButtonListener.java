/*
 * Click listener that ends DefaultFinishActivity through its fade exit, the same path used for
 * back press.
 */
package com.ironsource.appmanager.ui.activities;

import android.view.View;

class FinishButtonListener implements View.OnClickListener {
    final DefaultFinishActivity activity;

    FinishButtonListener(DefaultFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithFade();
    }
}
