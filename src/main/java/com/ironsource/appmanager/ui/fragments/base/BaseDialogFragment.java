/*
 * Base dialog that reports analytics screens around its lifetime. onStart sends the dialog's own
 * name, and onDismiss sends the parent screen's name again. showWithParent records that parent
 * name in the arguments before showing, and onViewCreated throws if it is absent.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.log.Logger;

public abstract class BaseDialogFragment extends DialogFragment implements NameSource {

    private String parentScreen;

    public void showWithParent(FragmentManager fragmentManager, NameSource parent, String tag) {
        // Existing arguments such as the app data are kept, and the parent name is added next to
        // them.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("com.ironsource.appmanager.EXTRA_PARENT_SCREEN", parent.getName());
        setArguments(arguments);
        show(fragmentManager, tag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentScreen = getArguments().getString("com.ironsource.appmanager.EXTRA_PARENT_SCREEN");
        if (parentScreen == null) {
            // Fails early so that onDismiss never reports a null parent screen.
            throw new IllegalStateException("parent screen is null.");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.logCalled();
        AnalyticsManager.getInstance().sendScreenWithDimensions(parentScreen, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().sendScreenWithDimensions(getName(), null);
    }
}
