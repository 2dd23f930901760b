/*
 * Grows a view's layout height from zero to targetHeight as interpolated time runs from 0 to 1. It
 * ends at WRAP_CONTENT, so the view can follow later content changes.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandHeightAnimation extends Animation {
    final View targetView;
    final int targetHeight;

    ExpandHeightAnimation(View view, int height) {
        targetView = view;
        targetHeight = height;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, a targetHeight of 200 at time 0.5 gives a height of 100.
        targetView.getLayoutParams().height = (interpolatedTime == 1)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        targetView.requestLayout();
    }
}
