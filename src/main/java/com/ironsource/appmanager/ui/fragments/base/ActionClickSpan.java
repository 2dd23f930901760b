/*
 * Makes a stretch of text clickable; tapping it calls the owning intro fragment's openTermsUrl,
 * just as ActionClickListener does for a button.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.text.style.ClickableSpan;
import android.view.View;

class ActionClickSpan extends ClickableSpan {
    final BaseIntroFragment fragment;
    ActionClickSpan(BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        this.fragment.openTermsUrl();
    }
}
