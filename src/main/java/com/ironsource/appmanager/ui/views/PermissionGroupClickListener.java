package com.ironsource.appmanager.ui.views;

import android.view.View;

/**
 * Expands or collapses a {@link PermissionGroupView} upon a click event.
 */
class PermissionGroupClickListener implements View.OnClickListener {

    final PermissionGroupView groupView;

    PermissionGroupClickListener(PermissionGroupView permissionGroupView) {
        groupView = permissionGroupView;
    }

    @Override
    public void onClick(View v) {
        // Every click flips the group between expanded and collapsed.
        groupView.toggleExpanded();
    }
}
