/*
 * One-shot layout listener that pulses a view once, after its first layout.
 */
package com.ironsource.appmanager.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class PulseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DefaultFinishActivity activity;
    final View view;

    PulseLayoutListener(DefaultFinishActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not start the animation again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        AnimatorSet set = new AnimatorSet();
        // Both axes scale together from 1 to 1.13, then 0.95, then back to 1, a grow-then-settle
        // pulse that ends at normal size.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.f, 1.13f, 0.95f, 1.f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.f, 1.13f, 0.95f, 1.f)
        );
        // The pulse starts 300 ms after layout and runs 1000 ms, so it ends about 1.3 s after
        // layout.
        set.setStartDelay(300);
        set.setDuration(1000).start();
    }
}
