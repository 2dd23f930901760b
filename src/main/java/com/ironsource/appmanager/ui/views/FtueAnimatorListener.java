/*
 * When ScrollFtueView's fade-out animator ends, clears the view's repeating hint animation and
 * sets it GONE so it no longer takes layout space.
 */
package com.ironsource.appmanager.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FtueAnimatorListener extends AnimatorListenerAdapter {

    final ScrollFtueView scrollFtueView;

    FtueAnimatorListener(ScrollFtueView view) {
        scrollFtueView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        scrollFtueView.clearAnimation();
        scrollFtueView.setVisibility(View.GONE);
    }

}
