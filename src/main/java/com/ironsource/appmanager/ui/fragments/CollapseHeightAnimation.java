/*
 * Shrinks a view's layout height linearly with interpolated time, from startHeight down toward
 * zero. On the final frame it hides the view with GONE instead of setting its height to zero.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseHeightAnimation extends Animation {
    final View targetView;
    final int startHeight;

    CollapseHeightAnimation(View targetView, int initialHeight) {
        this.targetView = targetView;
        startHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            targetView.setVisibility(View.GONE);
        } else {
            // For example, a startHeight of 200 at time 0.25 gives 200 - 50 = 150.
            targetView.getLayoutParams().height = startHeight - (int) (startHeight * interpolatedTime);
            targetView.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
