/*
 * Post-OOBE base activity variant that is always shown and builds its screen flow through
 * OffersLauncher under the "app drawer" tag.
 */
package com.ironsource.appmanager.ui.activities;

import android.os.Bundle;

import com.ironsource.appmanager.app.OffersLauncher;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.ScreenFlow;

/**
 * Hosts the offers flow for the app drawer.
 */
public class AppDrawerOOBEActivity extends PostOobeBaseActivity {

    @Override
    protected boolean shouldShowActivity() {
        // this activity should always show.
        return true;
    }

    @Override
    protected ScreenFlow createScreenFlow(Bundle savedInstanceState) {
        // The same "app drawer" string is passed here and returned by getScreenTag, so change both
        // together to keep the flow and the screen tag matched.
        return OffersLauncher.createFlow(this, savedInstanceState, "app drawer");
    }

    @Override
    protected String getScreenTag() {
        return "app drawer";
    }

}
