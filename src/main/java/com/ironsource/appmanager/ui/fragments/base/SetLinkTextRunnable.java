package com.ironsource.appmanager.ui.fragments.base;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

/**
 * Installs the spanned disclaimer text with its clickable parts. It changes a view, so it has to
 * run on the UI thread.
 */
class SetLinkTextRunnable implements Runnable {
    final BaseIntroFragment fragment;
    final SpannableString text;
    SetLinkTextRunnable(BaseIntroFragment owner, SpannableString text) {
        this.fragment = owner;
        this.text = text;
    }

    @Override
    public void run() {
        this.fragment.continueDisclaimer.setText(this.text);
        // Must set movement method to handle span taps
        this.fragment.continueDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        // no highlight when a span is tapped
        this.fragment.continueDisclaimer.setHighlightColor(Color.TRANSPARENT);
    }
}
