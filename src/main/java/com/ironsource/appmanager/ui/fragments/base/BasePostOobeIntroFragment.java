/*
 * Intro screen for the post-OOBE flow: a config flag decides whether a skip button is offered, and
 * "post OOBE" is the label sent with feed reports.
 */
package com.ironsource.appmanager.ui.fragments.base;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.b.OobeConfig;

public abstract class BasePostOobeIntroFragment extends BaseIntroFragment {
    @Override
    protected boolean showSkipButton() {
        return APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.postOobeSkipButtonEnabled);
    }

    @Override
    protected String getFeedSource() {
        return "post OOBE";
    }
}
