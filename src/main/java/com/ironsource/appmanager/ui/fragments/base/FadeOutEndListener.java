/*
 * Runs when the fade-out animation ends, including when it is cancelled, and sets the faded view
 * to INVISIBLE so it keeps its layout space.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FadeOutEndListener extends AnimatorListenerAdapter {
    final ScrollFadeListener owner;
    FadeOutEndListener(ScrollFadeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.target.setVisibility(View.INVISIBLE);
    }
}
