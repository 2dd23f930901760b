/*
 * Configures the shared intro screen for returning users by turning off the skip button, setting
 * the returning-user title, and supplying fixed strings for the feed source and the screen name.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

/**
 * Intro screen with the returning-user title, the skip button disabled and isReady always
 * returning false.
 */
public class AppDrawerIntroFragment extends BaseIntroFragment {

    public static AppDrawerIntroFragment newInstance() {
        return new AppDrawerIntroFragment();
    }

    @Override
    protected boolean showSkipButton() {
        // Tells the base class that no skip button is wanted on this screen.
        return false;
    }

    @Override
    protected void refreshTitle() {
        welcomeText.setText(getString(R.string.intro_title_returningUser));
    }

    @Override
    protected String getFeedSource() {
        return "app drawer OOBE";
    }

    @Override
    public String getName() {
        return "app drawer intro";
    }

    @Override
    public boolean isReady() {
        // Returns false whatever the state, so this screen never reports itself ready.
        return false;
    }
}
