/*
 * Reacts to taps on summary rows. In summary view mode a toggle is refused and sent to the
 * adapter's removal flow, while in other modes it is allowed and reported to the feed callback. A
 * plain click opens the app's info dialog.
 */
package com.ironsource.appmanager.summary;

import android.content.Context;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.ui.fragments.AppInfoDialogFragment;
import com.ironsource.appmanager.ui.fragments.base.BaseDetailDialogFragment;
import com.ironsource.appmanager.ui.views.AppSelectionCallback;
import com.ironsource.appmanager.ui.views.SelectableAppView;

class SummarySelectionListener implements AppSelectionCallback {

  final SummaryAppsAdapter summaryAdapter;

  SummarySelectionListener(SummaryAppsAdapter summaryAdapter) {
    this.summaryAdapter = summaryAdapter;
  }

  @Override
  public boolean canToggle(Context context, AppData appData, boolean newIsSelected) {

    final boolean canToggle;

    if (summaryAdapter.viewMode == SelectableAppView.EViewMode.MODE_SUMMARY) {
      canToggle = false;
      // In summary mode the app is not toggled; instead it is removed from
      // the summary list, after an optional confirmation dialog
      summaryAdapter.showRemoveConfirmation(context, appData);
    } else {
      canToggle = true;
      // The index is the position in the data list without the header offset, or -1 if the app is
      // absent.
      summaryAdapter.summaryCallback.setSelected(appData, newIsSelected, summaryAdapter.appData.indexOf(appData));
    }
    return canToggle;
  }

  @Override
  public void onAppClicked(AppData appData) {
    BaseDetailDialogFragment appInfoDialogFragment = AppInfoDialogFragment.newInstance(appData,
        summaryAdapter.appData.indexOf(appData));
    // Request code 1000 lets the target fragment tell this dialog's results apart.
    appInfoDialogFragment.setTargetFragment(summaryAdapter.fragment, 1000);
    // The fragment is cast to NameSource, so the fragment given to the adapter must implement it
    // or this throws ClassCastException.
    appInfoDialogFragment.showReplacing(summaryAdapter.fragment.getFragmentManager(), (NameSource) summaryAdapter.fragment);
  }

}
