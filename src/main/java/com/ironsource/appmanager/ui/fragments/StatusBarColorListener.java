/*
 * Applies each animated ARGB value straight to the status bar. updateBackgroundColor uses it only
 * on Lollipop and later, when it animates an explicit status bar color.
 */
package com.ironsource.appmanager.ui.fragments;

import android.animation.ValueAnimator;

import com.ironsource.appmanager.oobe2.StatusBarHelper;

class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    final AppsFeedsContainerFragment fragment;

    StatusBarColorListener(AppsFeedsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer color = (Integer) animation.getAnimatedValue();
        StatusBarHelper.setStatusBarColor(fragment.getActivity(), color);
    }
}
