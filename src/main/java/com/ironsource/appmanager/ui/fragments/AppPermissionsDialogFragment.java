/*
 * Fills a dialog with one app's icon, name and grouped permissions. onCreateView inflates the
 * layout and removes the window title. onViewCreated then binds the views and populates them from
 * getAppData(), so bindViews has to run before any field is used. When grouping yields no
 * permissions, the container and divider are hidden and a no-access message is shown instead of
 * the list.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.object.PermissionGroupEntry;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.ui.fragments.base.BaseDetailDialogFragment;
import com.ironsource.appmanager.ui.views.PermissionGroupView;

import java.util.ArrayList;

/**
 * Shows one app's icon, name and the permissions it requests, taken from getAppData().
 */
public class AppPermissionsDialogFragment extends BaseDetailDialogFragment {

    public static final String FRAGMENT_TAG = "com.ironsource.appmanager.AppPermissionsDialogFragment";

    private ImageView mAppIconIV;
    private TextView mAppNameTV;
    private TextView mAppDescriptionTextView;
    private LinearLayout mPermissionsContainer;
    private View mBottomDivider;

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields stay null until this call, so every step below depends on it.
        bindViews(view);
        // set the appIcon
        final AppData appData = getAppData();
        // The dimension is truncated to an int and used for both width and height, so the icon is
        // requested as a square.
        int appIconSize = (int) getResources().getDimension(R.dimen.appIconSizeForDownload);
        ImageLoader.displayImage(appData.getAssetMapper().getIcon(), mAppIconIV, appIconSize, appIconSize);
        // set the appName
        mAppNameTV.setText(appData.getName());
        // set the permissions
        mPermissionsContainer.removeAllViews();

        // The raw permission list is grouped using the activity as context, and the result drives
        // both the rows populated next and the empty check below.
        final ArrayList<PermissionGroupEntry> permissionInfoArray = PermissionGroupEntry.groupPermissions(getActivity(), appData.getPermissions());
        PermissionGroupView.populate(mPermissionsContainer, permissionInfoArray);

        // set the description text view
        if (permissionInfoArray.isEmpty()) {
            mAppDescriptionTextView.setText(getString(R.string.appPermissions_noAccessNeeded));
            mPermissionsContainer.setVisibility(View.GONE);
            // The divider is hidden only in this branch; the else branch does not touch it, so
            // with a non-empty list it keeps whatever visibility the layout gives it.
            mBottomDivider.setVisibility(View.GONE);
        } else {
            mAppDescriptionTextView.setText(getResources().getString(R.string.appPermissions_needsAccessTo));
            mPermissionsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Get a reference to the rootView
        final View view = inflater.inflate(R.layout.fragment_app_permissions, container);
        // Removes the dialog window's title bar so that only the inflated layout is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public String getName() {
        return "app permissions dialog";
    }

    /**
     * Looks up each view by id in the inflated layout; the casts assume the layout's ids belong to
     * these widget types.
     */
    private void bindViews(final View view) {
        mAppIconIV = (ImageView) view.findViewById(R.id.permissionsDialog_appIconIV);
        mAppNameTV = (TextView) view.findViewById(R.id.permissionsDialog_appNameTV);
        mAppDescriptionTextView = (TextView) view.findViewById(R.id.permissionsDialog_descriptionTV);
        mPermissionsContainer = (LinearLayout) view.findViewById(R.id.permissionsDialog_permissionsContainer);
        mBottomDivider = view.findViewById(R.id.permissionsDialog_bottomDivider);
    }
}
