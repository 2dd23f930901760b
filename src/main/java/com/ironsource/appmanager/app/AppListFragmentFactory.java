/*
 * Creates the aggregated permissions dialog for a list of apps. The list and the decline flag go
 * straight through to the dialog's factory method.
 */
package com.ironsource.appmanager.app;

import java.util.ArrayList;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.ui.fragments.AggregatedPermissionsDialog;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;

public abstract class AppListFragmentFactory {

    public static PermissionsDialogFragment createAppListFragment(ArrayList<AppData> resourceList, boolean allowsDecline) {
        return AggregatedPermissionsDialog.newInstance(resourceList, allowsDecline);
    }
}
