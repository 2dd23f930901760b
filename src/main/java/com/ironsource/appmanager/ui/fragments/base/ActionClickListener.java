package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

/**
 * Button form of the action. ActionClickSpan runs the same BaseIntroFragment.openTermsUrl from
 * text.
 */
class ActionClickListener implements View.OnClickListener {
     final BaseIntroFragment fragment;
        ActionClickListener(BaseIntroFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.openTermsUrl();
        }
    }
