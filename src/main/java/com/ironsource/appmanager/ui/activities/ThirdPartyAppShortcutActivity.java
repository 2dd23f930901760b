package com.ironsource.appmanager.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;

/**
 * Launches the package named in the extras and finishes at once without showing UI. A missing
 * extras bundle throws.
 */
public class ThirdPartyAppShortcutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchPackage(getIntent().getExtras().getString("com.ironsource.EXTRA_PACKAGE_NAME"));
        finish();
    }

    /**
     * Launches the device app by launching the default intent obtainable from
     * {@link android.content.pm.PackageManager#getLaunchIntentForPackage(String)}.
     *
     * @param packageName Application package name to launch.
     */
    private void launchPackage(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // A missing launch intent is reported to analytics rather than thrown. The package name
        // goes under dimension key 2.
        if (intent == null) {
            // couldn't find a default intent. send log to analytics
            SparseArray<String> dimensions = new SparseArray<>();
            dimensions.put(2, packageName);
            ErrorInfo errorInfo = new ErrorInfo("failed to launch app", "did not find a launch intent for package",
                    "flow offers");
            errorInfo.withDimensions(dimensions);

            AnalyticsManager.getInstance().sendError(errorInfo);
        } else {
            startActivity(intent);
        }
    }

}
