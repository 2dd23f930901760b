/*
 * Builds one expandable row per permission group: populate creates a view for each entry, bind
 * fills in the group description and one PermissionView per permission, and a click on the row's
 * root toggles the permissions list. The expanded state is not kept in a field; it is read from
 * the permissions container's visibility, and the arrow's rotation (180 when open, 0 when closed)
 * follows it.
 */
package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.object.PermissionGroupEntry;

import java.util.List;

/**
 * Populated with data from {@link PermissionGroupInfo}.
 * Displays the group's description and expands / collapses when tapped, revealing more information about the
 * permissions contained in the group.
 */
public class PermissionGroupView extends LinearLayout {

    private TextView nameView;
    private LinearLayout permissionsContainer;
    private View expandArrow;
    private View rootView;

    public PermissionGroupView(Context context) {
        super(context);
        setup();
    }

    /**
     * Rebuilds the permission rows on every call, so binding the same view again does not
     * duplicate them. Passing isExpanded false leaves the container and arrow untouched, which on
     * a fresh view means whatever the inflated layout sets.
     */
    public void bind(PackageManager packageManager, PermissionGroupEntry entry, boolean isExpanded) {
        PermissionGroupInfo groupInfo = entry.getGroup();
        nameView.setText(groupInfo.loadDescription(packageManager));

        permissionsContainer.removeAllViews();
        for (PermissionInfo permissionInfo : entry.getPermissions()) {
            PermissionView permissionView = new PermissionView(getContext());
            permissionView.bind(packageManager, permissionInfo);
            permissionsContainer.addView(permissionView);
        }

        if (isExpanded) {
            permissionsContainer.setVisibility(View.VISIBLE);
            // Set directly rather than animated, so a group that starts expanded appears open
            // without a visible turn.
            expandArrow.setRotation(180);
        }
    }

    public static void populate(ViewGroup viewGroup, List<PermissionGroupEntry> permissionGroupsToDisplay) {
        populate(viewGroup, permissionGroupsToDisplay, false);
    }

    /**
     * Appends to the given group without clearing it, and gives every entry the same initial
     * expanded state.
     */
    public static void populate(ViewGroup viewGroup, List<PermissionGroupEntry> permissionGroupsToDisplay,
                                boolean isExpanded) {
        Context context = viewGroup.getContext();
        for (PermissionGroupEntry entry : permissionGroupsToDisplay) {
            PermissionGroupView view = new PermissionGroupView(context);
            view.bind(context.getPackageManager(), entry, isExpanded);
            viewGroup.addView(view);
        }
    }

    private void setup() {
        inflateLayout();
        bindViews();

        // The listener is attached after bindViews because rootView is null until then.
        rootView.setOnClickListener(new PermissionGroupClickListener(this));
    }

    /**
     * Any visibility other than VISIBLE, including INVISIBLE, counts as collapsed and opens the
     * list.
     */
    final void toggleExpanded() {
        if (permissionsContainer.getVisibility() == View.VISIBLE) {
            permissionsContainer.setVisibility(View.GONE);
            expandArrow.animate().rotation(0).start();
        } else {
            permissionsContainer.setVisibility(View.VISIBLE);
            expandArrow.animate().rotation(180).start();
        }
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_permission_group, this);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.permissionsGroupView_nameTV);
        permissionsContainer = (LinearLayout) findViewById(R.id.permissionsGroupView_permissionsContainer);
        expandArrow = findViewById(R.id.permissionsGroupView_expandArrowView);
        rootView = findViewById(R.id.permissionsGroupView_root);
    }

}
