/*
 * Fills the dialog's icon row once its width is known, adding as many app icons as fit and, when
 * not all fit, a label with the count of hidden apps.
 */
package com.ironsource.appmanager.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;

import java.text.MessageFormat;
import java.util.List;

class IconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final List<AppData> apps;
    final AggregatedPermissionsDialog fragment;

    IconLayoutListener(AggregatedPermissionsDialog fragment, List<AppData> apps) {
        this.fragment = fragment;
        this.apps = apps;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the measuring and icon adding run only once, not on every later layout
        // pass.
        fragment.appIconsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int iconsLayoutWidth = fragment.appIconsContainer.getWidth();
        int appIconWidth = (int) fragment.getResources().getDimension(R.dimen.aggregatePermissionsDialog_iconWidth);
        int appIconEndMargin = (int) fragment.getResources()
                .getDimension(R.dimen.aggregatePermissionsDialog_endMargin);
        // Integer division by one icon slot, e.g. width 300, icon 40 and margin 10 give 300 / 50 =
        // 6 slots.
        int maxNumOfIconsToShow = (iconsLayoutWidth / (appIconWidth + appIconEndMargin));
        Context context = fragment.getContext();
        // Every app fits, so all icons are added and the count label is left untouched.
        if (maxNumOfIconsToShow >= apps.size()) {
            for (AppData app : apps) {
                fragment.addAppIcon(context, appIconWidth, appIconEndMargin, app.getAssetMapper().getIcon());
            }
        } else {
            fragment.numOfIconsMore.setVisibility(View.VISIBLE);
            fragment.numOfIconsMore.measure(fragment.appIconsContainer.getWidth(),
                    fragment.appIconsContainer.getHeight());
            int textViewMeasuredWidth = fragment.numOfIconsMore.getMeasuredWidth();
            // Recomputes the slots after subtracting the label's measured width, e.g. a 60-wide
            // label gives (300 - 60) / 50 = 4 icons, and with eight apps the label shows 8 - 4 =
            // 4.
            maxNumOfIconsToShow = (iconsLayoutWidth - textViewMeasuredWidth) /
                    (appIconWidth + appIconEndMargin);
            for (int i = 0; i < maxNumOfIconsToShow; i++) {
                AppData app = apps.get(i);
                fragment.addAppIcon(context, appIconWidth, appIconEndMargin, app.getAssetMapper().getIcon());
            }
            fragment.numOfIconsMore.setText(MessageFormat.format(fragment.getString(R
                    .string.aggregatedPermissions_remainingAppIcons), apps.size() - maxNumOfIconsToShow));
        }
    }
}
