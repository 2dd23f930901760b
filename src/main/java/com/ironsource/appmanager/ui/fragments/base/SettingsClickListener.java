/*
 * Click handler that shows the skip confirmation screen through ActivityLauncher, using the intro
 * fragment's current activity.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.oobe2.ActivityLauncher;

    class SettingsClickListener implements View.OnClickListener {
     final BaseIntroFragment fragment;
        SettingsClickListener(BaseIntroFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            ActivityLauncher.showSkipConfirm(this.fragment.getActivity());
        }
    }
