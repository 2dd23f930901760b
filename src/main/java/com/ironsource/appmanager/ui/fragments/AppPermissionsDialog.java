/*
 * Shows one app's icon, name and grouped permission rows, taken from an AppData in the fragment
 * arguments. onCreateView inflates the layout and drops the dialog title bar. onViewCreated then
 * binds the views and fills them. When the app has no grouped permissions, it shows the no-access
 * text and hides the list and the bottom divider.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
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

public class AppPermissionsDialog extends BaseDetailDialogFragment
{
    private static final String APP_DATA_ARG_KEY = "com.ironsource.appmanager.ARG_APP_DATA";

    private ImageView appIcon;
    private TextView appNameText;
    private TextView descriptionText;
    private LinearLayout permissionsContainer;
    private View bottomDivider;
    
    /**
     * The AppData is stored as a Serializable in the arguments, so it is still there when the
     * framework recreates the fragment.
     */
    public static AppPermissionsDialog newInstance(AppData appData)
    {
        AppPermissionsDialog permissionDialog = new AppPermissionsDialog();
        Bundle args = new Bundle();
        args.putSerializable(APP_DATA_ARG_KEY, appData);
        permissionDialog.setArguments(args);
        return permissionDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        AppData appData = getAppData();

        int iconSize = (int) getResources().getDimension(R.dimen.appIconSizeForDownload);
        // The icon URL comes from the app's asset mapper and is loaded at the download-icon
        // dimension.
        ImageLoader.displayImage(appData.getAssetMapper().getIcon(), appIcon, iconSize, iconSize);
        appNameText.setText(appData.getName());

        // Clears the container so only the rows built below from this app's permissions remain.
        permissionsContainer.removeAllViews();

        // Grouping and populating happen before the empty check, so the container holds nothing
        // when there are no groups.
        ArrayList<PermissionGroupEntry> permissions = PermissionGroupEntry.groupPermissions(getActivity(), appData.getPermissions());
        PermissionGroupView.populate(permissionsContainer, permissions);
        if (permissions.isEmpty())
        {
            descriptionText.setText(getString(R.string.appPermissions_noAccessNeeded));
            permissionsContainer.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
        else
        {
            descriptionText.setText(getResources().getString(R.string.appPermissions_needsAccessTo));
            permissionsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_app_permissions, container);
        // Window.requestFeature must run before the dialog's content is set, which is why it
        // happens here during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    protected String getFragmentTag()
    {
        return "com.ironsource.appmanager.AppPermissionsDialogFragment";
    }

    @Override
    public String getName()
    {
        return "app permissions dialog";
    }

    private void bindViews(View view)
    {
        appIcon = (ImageView) view.findViewById(R.id.permissionsDialog_appIconIV);
        appNameText = (TextView) view.findViewById(R.id.permissionsDialog_appNameTV);
        descriptionText = (TextView) view.findViewById(R.id.permissionsDialog_descriptionTV);
        permissionsContainer = (LinearLayout) view.findViewById(R.id.permissionsDialog_permissionsContainer);
        bottomDivider = view.findViewById(R.id.permissionsDialog_bottomDivider);
    }
}
