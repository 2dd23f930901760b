/*
 * Builds a dialog that lists, in grouped form, the combined permissions of several apps, passed in
 * as a serialized list along with a disclaimer flag. onCreateView binds the views and merges the
 * permissions into groups. It chooses the header text from the app count and whether any
 * permissions remain, and wires the close and accept listeners. It also waits for a layout pass
 * before filling the icon row, so the container has real dimensions by then. addAppIcon appends
 * one icon to that row, showing a grey placeholder until the image loads.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.object.PermissionGroupEntry;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.ui.fragments.base.PermissionsDialogFragment;
import com.ironsource.appmanager.ui.views.PermissionGroupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A dialog displaying a list of permissions needed for multiple apps.
 */
public class AggregatedPermissionsDialog extends PermissionsDialogFragment
{
    private static final String EXTRA_APPS_LIST = "com.ironsource.appmanager.EXTRA_APPS_LIST";
    private static final String EXTRA_SHOW_DISCLAIMER = "com.ironsource.appmanager.EXTRA_SHOW_DISCLAIMER";

    /**
     * Package-private, so other classes in this package can reach these two views directly.
     */
    LinearLayout appIconsContainer;
    TextView numOfIconsMore;
    private ImageView closeButton;
    private Button acceptButton;
    private TextView explanationText;
    private LinearLayout permissionsLayout;
    private LinearLayout appIcons;
    private ScrollView scrollView;
    private TextView requiredPermissionsText;
    private View topDivider;

    /**
     * Must be set before addAppIcon runs; otherwise new icons would get a null drawable.
     */
    private Drawable iconPlaceholder;

    public static AggregatedPermissionsDialog newInstance(ArrayList<AppData> appsList, boolean showDisclaimer)
    {
        AggregatedPermissionsDialog dialogFragment = new AggregatedPermissionsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_APPS_LIST, appsList);
        bundle.putBoolean(EXTRA_SHOW_DISCLAIMER, showDisclaimer);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public String getName()
    {
        return "permissions dialog - aggregated";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound straight after inflation, because every later step writes into the bound
        // fields.
        View rootView = inflater.inflate(R.layout.fragment_aggregated_permissions, container);
        bindViews(rootView);

        int placeholderColor = ContextCompat.getColor(getContext(), R.color.grey_bright_1);
        iconPlaceholder = new ColorDrawable(placeholderColor);

        // An unchecked cast of whatever list newInstance stored. It is null when the argument is
        // missing.
        List<AppData> selectedApps = (List<AppData>) getArguments().getSerializable(EXTRA_APPS_LIST);
        if (selectedApps == null)
        {
            // A missing list is logged as an exception and the dialog dismissed, but the inflated
            // view is still returned.
            Logger.logException(new IllegalStateException());
            dismiss();
        }
        else
        {
            List<PermissionGroupEntry> permissionsList = getPermissionGroups(selectedApps);
            if (permissionsList.isEmpty())
            {
                requiredPermissionsText.setText(getString(R.string.appPermissions_noAccessNeeded));
                // INVISIBLE keeps the divider's space in the layout, while GONE collapses the
                // scroll area.
                topDivider.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.GONE);
            }
            else
            {
                PermissionGroupView.populate(permissionsLayout, permissionsList);
                // More than one app uses the aggregated wording; a single app uses the singular
                // string shared with the per-app dialog.
                if (selectedApps.size() > 1)
                {
                    requiredPermissionsText.setText(getString(R.string.aggregatedPermissions_needAccessTo));
                }
                else
                {
                    requiredPermissionsText.setText(getString(R.string.appPermissions_needsAccessTo));
                }
            }

            boolean showDisclaimer = getArguments().getBoolean(EXTRA_SHOW_DISCLAIMER);
            explanationText.setVisibility(showDisclaimer ? View.VISIBLE : View.GONE);

            closeButton.setOnClickListener(new ActionClickListener(this));
            // The accept listener receives the same list, so it acts on exactly the apps whose
            // permissions are shown.
            acceptButton.setOnClickListener(new PermissionsClickListener(this, selectedApps));

            ViewTreeObserver observer = appIconsContainer.getViewTreeObserver();
            if (observer.isAlive())
            {
                // Populate the icons only when view has been measured, layout and is ready to draw.
                observer.addOnGlobalLayoutListener(new IconLayoutListener(this, selectedApps));
            }
        }
        return rootView;
    }

    final void addAppIcon(Context context, int size, int margin, String iconUrl)
    {
        ImageView appIcon = new ImageView(context);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(size, size);
        // Each icon is a size-by-size square with the margin on its end side, so consecutive icons
        // in the row are spaced apart.
        ivLayoutParams.setMarginEnd(margin);
        appIcon.setLayoutParams(ivLayoutParams);
        appIcon.setImageDrawable(iconPlaceholder);

        // The image is requested at the download-icon dimension, independent of the on-screen size
        // passed in.
        int iconSize = (int) getResources().getDimension(R.dimen.appIconSizeForDownload);
        ImageLoader.displayImage(iconUrl, appIcon, iconSize, iconSize);
        appIcons.addView(appIcon);
    }

    private void bindViews(View view)
    {
        permissionsLayout = (LinearLayout) view.findViewById(R.id.aggregatedPermissions_permissionsLinearLayout);
        appIconsContainer = (LinearLayout) view.findViewById(R.id.aggregatedPermissions_appIconsContainer);
        appIcons = (LinearLayout) view.findViewById(R.id.aggregatedPermissions_appIcons);
        scrollView = (ScrollView) view.findViewById(R.id.aggregatedPermissions_scrollView);
        numOfIconsMore = (TextView) view.findViewById(R.id.aggregatedPermissions_numOfIconsMore);
        requiredPermissionsText = (TextView) view.findViewById(R.id.aggregatedPermissions_requiredPermissionsText);
        closeButton = (ImageView) view.findViewById(R.id.dialog_closeIV);
        acceptButton = (Button) view.findViewById(R.id.aggregatedPermissions_acceptButton);
        topDivider = view.findViewById(R.id.aggregatedPermissions_topDivider);
        explanationText = (TextView) view.findViewById(R.id.aggregatedPermissions_explanation);
    }

    /**
     * Collects the union of all apps' permission strings and passes it to PermissionGroupEntry for
     * grouping.
     */
    private List<PermissionGroupEntry> getPermissionGroups(List<AppData> selectedApps)
    {
        // gather all permissions to single iterable structure
        Set<String> permissionSet = new HashSet<>();
        for (AppData appData : selectedApps)
        {
            String[] permissions = appData.getPermissions();
            // Apps with a null permission array add nothing. The HashSet drops duplicates: app A
            // with CAMERA and LOCATION plus app B with CAMERA gives 2 entries, in no fixed order.
            if (permissions != null)
            {
                permissionSet.addAll(Arrays.asList(permissions));
            }
        }

        String[] permissions = new String[permissionSet.size()];
        permissions = permissionSet.toArray(permissions);

        return PermissionGroupEntry.groupPermissions(getContext(), permissions);
    }
}
