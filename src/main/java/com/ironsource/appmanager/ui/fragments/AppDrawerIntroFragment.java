package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

/**
 * Intro screen with the returning-user title, the skip button disabled and handleBackPressed
 * always returning false.
 */
public class AppDrawerIntroFragment extends BaseIntroFragment {

    public static AppDrawerIntroFragment newInstance() {
        return new AppDrawerIntroFragment();
    }

    @Override
    protected boolean isSkipButtonEnabled() {
        return false;
    }

    @Override
    protected void initWelcomeTV() {
        mWelcomeTV.setText(getString(R.string.intro_title_returningUser));
    }

    @Override
    protected String getAppCloudFeature() {
        return "app drawer OOBE";
    }

    @Override
    public String getAnalyticsScreenName() {
        return "app drawer intro";
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
