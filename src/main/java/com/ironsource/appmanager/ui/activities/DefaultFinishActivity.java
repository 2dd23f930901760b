/*
 * Shows the finish screen with a branding logo, an exit button and a pulse on the check image, and
 * hands the launching intent to DelayedInstallHelper at most once as the screen goes away. The
 * exit button, back press and leaving the app all end in finishWithFade. Leaving the app and
 * pausing while finishing both go through consumeIntent, whose intentConsumed flag keeps the
 * delayed install from being scheduled twice.
 */
package com.ironsource.appmanager.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.DelayedInstallHelper;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.ThemeColors;
import com.ironsource.appmanager.ui.activities.postoobe.DummyScreenActivity;

/**
 * Shows a generic finish page for OOBE flows.
 *
 * When laid out, pulses the check image in the center, using a delayed animation.
 */
public class DefaultFinishActivity extends DummyScreenActivity {

    /**
     * Set once the intent has been passed to DelayedInstallHelper, so repeated calls from
     * onUserLeaveHint and onPause do nothing.
     */
    private boolean intentConsumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(R.layout.activity_screen_finish);

        final View checkView = findViewById(R.id.finish_checkIV);
        final Button exitButton = (Button) findViewById(R.id.finish_exitButton);
        final TextView descriptionTV = (TextView) findViewById(R.id.finish_descriptionTV);

        ThemeColors.setRemoteImage((ImageView) findViewById(R.id.finish_brandIV), OobeConfig.remoteBrandingSmallLogo,
                R.drawable.brand_logo_small, R.drawable.brand_logo_small_brandless_place_holder);
        exitButton.setTextColor(ThemeColors.getPrimaryColor());

        // if we are not on wifi and configuration doesn't allow downloads on mobile network, update the text of the finish page.
        if (!APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.appDownloadOnMobileNetworkEnabled) &&
                !NetworkUtils.isWifiConnected(this)) {
            // Only the description changes; the exit button and the pulse behave the same on
            // either network.
            descriptionTV.setText(R.string.finish_description_no_wifi);
        }

        exitButton.setOnClickListener(new FinishButtonListener(this));

        // The pulse waits for the first global layout so the check view already has its size;
        // PulseLayoutListener removes itself after running.
        checkView.getViewTreeObserver().addOnGlobalLayoutListener(new PulseLayoutListener(this, checkView));
    }

    @Override
    protected void onUserLeaveHint() {
        Logger.logCalled();
        // Runs before finishWithFade; if onPause later finds the activity finishing, its
        // consumeIntent call is turned into a no-op by intentConsumed.
        consumeIntent();
        finishWithFade();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        Logger.logCalled();
        // Only a pause that ends the activity schedules the install; a pause that keeps the
        // activity alive leaves the intent unconsumed.
        if (isFinishing()) {
            consumeIntent();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back press takes the same fade exit as the exit button instead
        // of the default finish.
        finishWithFade();
    }

    private void consumeIntent() {
        if (!intentConsumed) {
            DelayedInstallHelper.scheduleDelayedInstall(this.getIntent());
            intentConsumed = true;
        }
    }

    @Override
    public String getName() {
        return "finish";
    }
}
