/*
 * Base permissions dialog that reports how it ended to its target fragment. Cancelling and the X
 * button deliver RESULT_CANCELED, and confirming a selection delivers RESULT_OK. Each path sends a
 * UI analytics event before the result is delivered.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;

import java.util.List;

public abstract class PermissionsDialogFragment extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar before the subclass content view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Every cancel is labelled as a back press in analytics.
        finishWithResult(Activity.RESULT_CANCELED, "permissions dialog dismissed", "back pressed");
    }

    public void dismissByXButton() {
        // The result is delivered before dismissing, so the target hears RESULT_CANCELED even
        // though dismissal does not go through onCancel.
        finishWithResult(Activity.RESULT_CANCELED, "permissions dialog dismissed", "x button pressed");
        this.dismiss();
    }

    public void onSelectionConfirmed(List<AppData> selectedApps, List<AppData> feedItems) {
        // The label is selected over total. For example, 3 selected of 10 feed items sends "3/10",
        // while no selection sends a different event with no label.
        if (selectedApps.size() > 0) {
            finishWithResult(Activity.RESULT_OK, "permissions accepted", selectedApps.size() + "/" + feedItems.size());
        } else {
            finishWithResult(Activity.RESULT_OK, "permissions finished with no selected apps", null);
        }
        this.dismiss();
    }

    private void finishWithResult(int resultCode, String eventName, String label) {
        AnalyticsManager.getInstance().sendUi(eventName, label);
        Fragment targetFragment = getTargetFragment();
        // getTargetFragment must be non-null. The target receives only the request and result
        // codes, with no Intent data.
        targetFragment.onActivityResult(getTargetRequestCode(), resultCode, null);
    }
}
