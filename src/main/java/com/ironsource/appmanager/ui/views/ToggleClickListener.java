/*
 * Asks the callback to approve flipping the check box. The stored state is reapplied with
 * animation either way, so a denied tap reverts the box.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final SelectableAppView view;

    ToggleClickListener(SelectableAppView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.callback.canToggle(view.getContext(), view.appData, !view.selected)) {
            view.selected = !view.selected;
        }

        view.setSelectedState(view.selected, true);
    }
}
