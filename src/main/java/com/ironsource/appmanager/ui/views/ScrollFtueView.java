/*
 * Runs a first-use scroll hint. startScrollHint shows the image and bobs it up and down; fadeOut
 * records in shared preferences that the hint was seen, then fades it away. Callers can check
 * hasBeenSeen before showing the hint, and isFading to avoid starting a second fade.
 */
package com.ironsource.appmanager.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ironsource.appmanager.oobe2.PrefsHolder;

/**
 * An ImageView hinting to the user that the content can be scrolled vertically.
 * Fades out when dismissed and remembers that the user has seen it.
 */
public class ScrollFtueView extends ImageView {

    private ObjectAnimator fadeAnimator;

    public ScrollFtueView(Context context) {
        super(context);
    }

    public ScrollFtueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFtueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("ResourceType")
    public void startScrollHint() {
        setVisibility(View.VISIBLE);

        // Moves only vertically, from 5% of the view's own height above its position to 5% below,
        // e.g. -5 px to +5 px for a 100 px tall image.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                                                       Animation.ABSOLUTE, 0.0f,
                                                       Animation.RELATIVE_TO_SELF, -0.05f,
                                                       Animation.RELATIVE_TO_SELF,  0.05f);
        animation.setDuration(800);
        // Each 800 ms leg reverses direction and repeats until the animation is cleared, which
        // FtueAnimatorListener does after the fade.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        startAnimation(animation);
    }

    public boolean isFading() {
        // Stays true once fadeOut has run, since the animator is never reset.
        return fadeAnimator != null;
    }

    public boolean hasBeenSeen() {
        return PrefsHolder.getPrefs().getBoolean("com.ironsource.appmanager.PREF_SCROLL_FTUE_SEEN_BY_USER", false);
    }

    public void fadeOut() {
        PrefsHolder.getPrefs().putBoolean("com.ironsource.appmanager.PREF_SCROLL_FTUE_SEEN_BY_USER", true);

        fadeAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0.0f);
        fadeAnimator.setDuration(250L);
        fadeAnimator.addListener(new FtueAnimatorListener(this));
        fadeAnimator.start();
    }

}
