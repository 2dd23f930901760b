/*
 * Fades a view out when the scroll view reaches the top and back in as soon as it leaves the top,
 * over 400 ms each time. The current animator is kept on the owning dialog fragment, so each new
 * fade cancels the one still running.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.animation.ObjectAnimator;
import android.view.View;

import com.ironsource.appmanager.ui.views.ObservableScrollView;
import com.ironsource.appmanager.ui.views.ScrollViewListener;

class ScrollFadeListener implements ScrollViewListener {
    final BaseDetailDialogFragment owner;
    final View target;
    ScrollFadeListener(BaseDetailDialogFragment owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onScrollChanged(ObservableScrollView sv, int x, int y, int oldX, int oldY) {
        // At the top or above it (y 0 or less): fade out, then FadeOutEndListener hides the view.
        if (y <= 0) {
            if (this.owner.fadeAnimator != null) {
                this.owner.fadeAnimator.cancel();
            }
            this.owner.fadeAnimator = ObjectAnimator.ofFloat(this.target, View.ALPHA, 0.0f).setDuration(400);
            this.owner.fadeAnimator.addListener(new FadeOutEndListener(this));
            this.owner.fadeAnimator.start();
        } else if (oldY <= 0) {
            if (this.owner.fadeAnimator != null) {
                this.owner.fadeAnimator.cancel();
            }
            // Cancelling a fade-out still calls its end listener, which sets INVISIBLE, so VISIBLE
            // has to be set after the cancel.
            this.target.setVisibility(View.VISIBLE);
            this.owner.fadeAnimator = ObjectAnimator.ofFloat(this.target, View.ALPHA, 1.0f).setDuration(400);
            this.owner.fadeAnimator.start();
        }

    }
}
