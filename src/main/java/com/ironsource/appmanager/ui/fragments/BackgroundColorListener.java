/*
 * Per-frame listener for the background color animation built in updateBackgroundColor. It paints
 * mainLayout with the animated ARGB value and, unless skipStatusBar is set, also sets a darkened
 * version of that value on the status bar.
 */
package com.ironsource.appmanager.ui.fragments;

import android.animation.ValueAnimator;

import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;

class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    final AppsFeedsContainerFragment fragment;
    /**
     * Set when an explicit status bar color was requested. This listener then leaves the status
     * bar alone.
     */
    final boolean skipStatusBar;

    BackgroundColorListener(AppsFeedsContainerFragment fragment, boolean skipStatusBar) {
        this.fragment = fragment;
        this.skipStatusBar = skipStatusBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final Integer color = (Integer) valueAnimator.getAnimatedValue();
        fragment.mainLayout.setBackgroundColor(color);

        if (!skipStatusBar) {
            StatusBarHelper.setStatusBarColor(fragment.getActivity(), ThemeColors.darken(color));
        }
    }
}
