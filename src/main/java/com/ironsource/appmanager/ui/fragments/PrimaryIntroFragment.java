/*
 * Intro fragment for the primary flow; it differs from its base only in its analytics name and in
 * isReady always returning true.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.ui.fragments.base.BasePostOobeIntroFragment;

public class PrimaryIntroFragment extends BasePostOobeIntroFragment {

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
