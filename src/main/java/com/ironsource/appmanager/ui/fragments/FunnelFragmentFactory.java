/*
 * Maps a funnel flow type string to a new intro fragment: primary, secondary, or "app drawer" for
 * the returning-user intro.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

public class FunnelFragmentFactory {

    public static BaseIntroFragment create(String funnelFlowType) {
        BaseIntroFragment fragment;
        switch (funnelFlowType) {
            case "primary":
                fragment = PrimaryIntroFragment.newInstance();
                break;
            case "secondary":
                fragment = SecondaryIntroFragment.newInstance();
                break;
            case "app drawer":
                fragment = ReturningUserIntroFragment.newInstance();
                break;
            // Any other value is logged as an exception instead of thrown and null is returned, so
            // callers must handle null; a null argument throws NullPointerException at the switch.
            default:
                Logger.logException(new IllegalArgumentException("received invalid FunnelFlowType: " + funnelFlowType));
                fragment = null;
        }
        return fragment;
    }
}
