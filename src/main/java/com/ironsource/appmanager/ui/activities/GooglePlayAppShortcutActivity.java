/*
 * Opens a Play shortcut screen: the activity inflates a container layout and, on first creation,
 * reads package, URL, icon, feature, catalog and preselection extras from the launching intent and
 * adds a PlayShortcutFragment built from them.
 */
package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.ui.activities.postoobe.WrappedContextActivity;
import com.ironsource.appmanager.ui.fragments.PlayShortcutFragment;

public class GooglePlayAppShortcutActivity extends WrappedContextActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_googleplay_app_shortcut);
        Intent intent = getIntent();
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // existing fragment, so adding again would stack a second copy; a null intent adds no
        // fragment.
        if (savedInstanceState == null && intent != null) {
            String packageName = intent.getStringExtra("com.ironsource.EXTRA_PACKAGE_NAME");
            String clickUrl = intent.getStringExtra("com.ironsource.EXTRA_CLICK_URL");
            String deliveryUrl = intent.getStringExtra("com.ironsource.EXTRA_DELIVERY_URL");
            String iconUrl = intent.getStringExtra("com.ironsource.EXTRA_ICON_URL");
            String featureName = intent.getStringExtra("com.ironsource.EXTRA_FEATURE_NAME");
            String catalog = intent.getStringExtra("com.ironsource.EXTRA_CATALOG");
            // String extras that are missing come through as null, and a missing preselected flag
            // defaults to false.
            boolean preselected = intent.getBooleanExtra("com.ironsource.EXTRA_PRESELECTED", false);
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    PlayShortcutFragment.newInstance(packageName, clickUrl, deliveryUrl, iconUrl,
                            featureName, catalog, preselected)).commit();
        }
    }
}
