/*
 * Handles the approve button of the remove-app confirmation dialog by saving the don't-show-again
 * choice and then removing the app from the summary list.
 */
package com.ironsource.appmanager.summary;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.oobe2.PrefsHolder;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
  final SummaryAppsAdapter summaryAdapter;
  final CheckBox checkBox;
  final AppData appData;

  ConfirmRemoveListener(SummaryAppsAdapter summaryAdapter, CheckBox checkBox, AppData appData) {
    this.summaryAdapter = summaryAdapter;
    this.checkBox = checkBox;
    this.appData = appData;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A ticked box saves false, and showRemoveConfirmation then skips the dialog on later
    // removals.
    PrefsHolder.getPrefs().putBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM", !checkBox.isChecked());
    summaryAdapter.removeApp(appData);
  }
}
