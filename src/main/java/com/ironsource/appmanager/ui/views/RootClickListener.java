/*
 * Forwards clicks on a SelectableAppView's body to its AppSelectionCallback, ignoring clicks made
 * before any app has been bound.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;

class RootClickListener implements View.OnClickListener {

    final SelectableAppView view;

    RootClickListener(SelectableAppView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.appData != null) {
            view.callback.onAppClicked(view.appData);
        }
    }
}
