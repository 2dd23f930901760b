/*
 * Sets up the back button once its parent has been laid out, by attaching BackButtonListener and
 * enlarging the button's touch area by the tolerance read from resources. onViewCreated posts it
 * on the parent view.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.oobe2.TouchAreaUtil;

class BackButtonSetupRunnable implements Runnable {
    final AppsFeedsContainerFragment fragment;
    final float tolerance;

    BackButtonSetupRunnable(AppsFeedsContainerFragment setupFragment, float touchTolerance) {
        fragment = setupFragment;
        tolerance = touchTolerance;
    }

    @Override
    public void run() {
        fragment.backButton.setOnClickListener(new BackButtonListener(this));
        TouchAreaUtil.expandTouchArea(fragment.backButton, tolerance);
    }
}
