package com.ironsource.appmanager.ui.views;

import android.content.Context;

import com.ironsource.apeapi.model.AppData;

/**
 * A callback interface which asks the activity whether or not to allow the user to toggle a view
 * from its selected state to its deselected state or vice versa.
 * 
 * {@link SelectableAppView}
 */
public interface AppSelectionCallback {

    /**
     * A callback which asks whether the user is allowed to toggle a view from its selected to deselected state or vice versa
     * 
     * @param context The context the view is currently living in
     * @param app The app which the user is trying to select/deselect
     * @param value The value the user is trying to set for the toggle state. True if trying to "check" it, false if trying to "uncheck" it
     * 
     * @return True to allow the user to toggle the app, False otherwise
     */
    boolean canToggle(Context context, AppData app, boolean value);
    
    /** A callback for whenever the user clicks anywhere on the {@link SelectableAppView} (aside from the selection check box) */
    void onAppClicked(AppData app);
}
