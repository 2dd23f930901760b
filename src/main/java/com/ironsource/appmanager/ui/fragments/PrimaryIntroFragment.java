package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.ui.fragments.base.BaseOobeIntroFragment;

public class PrimaryIntroFragment extends BaseOobeIntroFragment {

    public static PrimaryIntroFragment newInstance() {
        return new PrimaryIntroFragment();
    }

    @Override
    public String getName() {
        return "primary OOBE intro";
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
