/*
 * Shows one permission's label as a row inside a PermissionGroupView. The constructor inflates the
 * layout and looks up the label view, so bind can be called right after construction. bind
 * resolves the label through the given PackageManager, which falls back to the permission's name
 * when it has no label.
 */
package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.asus.R;

/**
 * Populated with data from {@link PermissionInfo}.
 * Displays information regarding a specific permission
 */
public class PermissionView extends RelativeLayout {

    private TextView labelView;

    public PermissionView(Context context) {
        super(context);
        init();
    }

    public void bind(PackageManager packageManager, PermissionInfo permissionInfo) {
        labelView.setText(permissionInfo.loadLabel(packageManager));
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_permission, this);
    }

    private void bindViews() {
        labelView = (TextView) findViewById(R.id.groupView_labelTV);
    }

}
