/*
 * Plain themed activity: on creation it paints the window and status bar in the theme colours and
 * locks portrait. Each start sends a screen event under getName. finishWithFade sends a separate
 * screen event, then closes with a cross-fade.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.os.Bundle;
import android.view.Window;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.oobe2.OrientationLocker;
import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;

public abstract class DummyScreenActivity extends WrappedContextActivity implements NameSource
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setBackgroundColor(ThemeColors.getPrimaryColor());
        StatusBarHelper.setStatusBarColor(this, ThemeColors.getPrimaryDarkColor());
        OrientationLocker.lockPortrait(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AnalyticsManager.getInstance().sendScreenWithDimensions(getName(), null);
    }

    public void finishWithFade()
    {
        AnalyticsManager.getInstance().sendScreenWithDimensions("post finish dummy screen", null);

        finish();
        // Must follow finish immediately so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
