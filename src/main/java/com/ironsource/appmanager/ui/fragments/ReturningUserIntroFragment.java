/*
 * Intro fragment for the app drawer flow: it hides the skip button, shows the returning-user
 * title, names its own feed source and reports isReady as false.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.oobe2.ThemeColors;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

/**
 * An intro screen for returning users.
 */
public class ReturningUserIntroFragment extends BaseIntroFragment {

    public static ReturningUserIntroFragment newInstance() {
        return new ReturningUserIntroFragment();
    }

    @Override
    protected boolean showSkipButton() {
        return false;
    }

    @Override
    protected void refreshTitle() {
        welcomeText.setText(getString(R.string.intro_title_returningUser));
        // The title is restyled to the huge text size only in brandless themes; in other themes
        // the base styling stays.
        if (ThemeColors.isBrandless()) {
            applyTitleStyle(R.dimen.textSize_huge);
        }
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
        return false;
    }
}
