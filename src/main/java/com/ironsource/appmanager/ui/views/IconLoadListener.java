/*
 * Reports failed app icon loads to analytics, keeping the base listener's failure handling by
 * calling it first.
 */
package com.ironsource.appmanager.ui.views;

import android.util.SparseArray;
import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.oobe2.ImageLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

class IconLoadListener extends ImageLoadListener {

    final SelectableAppView view;

    IconLoadListener(SelectableAppView view) {
        this.view = view;
    }

    @Override
    public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
        super.onLoadingFailed(imageUri, imageView, failReason);

        //Track error for future reference
        SparseArray<String> dimensions = new SparseArray<>();
        // The requested URI is always attached; the failure cause is added only when the loader
        // supplies one.
        dimensions.put(11, imageUri);
        Throwable cause = failReason.getCause();
        if (cause != null) {
            dimensions.put(15, cause.toString());
        }

        // The error is tied to the bound app's catalog id, so the view must have app data by the
        // time a load fails.
        ErrorInfo info = new ErrorInfo("icon image load failed", view.appData.getCatalogAppId(), null);
        info.withDimensions(dimensions);
        AnalyticsManager.getInstance().sendError(info);
    }

}
