/*
 * Handles the dialog's cancel button, which keeps the app listed but still saves the
 * don't-show-again choice.
 */
package com.ironsource.appmanager.summary;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ironsource.appmanager.oobe2.PrefsHolder;

class DontShowAgainListener implements DialogInterface.OnClickListener {
  final SummaryAppsAdapter summaryAdapter;
  final CheckBox checkBox;

  DontShowAgainListener(SummaryAppsAdapter summaryAdapter, CheckBox checkBox) {
    this.summaryAdapter = summaryAdapter;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // This is the same key and inverse-of-checkbox rule as the approve path, so either button can
    // turn the dialog off.
    PrefsHolder.getPrefs().putBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM", !checkBox.isChecked());
  }
}
