/*
 * Holds one SelectableAppView row and binds an app to it with the app's own selection flag.
 */
package com.ironsource.appmanager.summary;

import android.support.v7.widget.RecyclerView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.ui.views.SelectableAppView;

public class SelectableAppViewHolder extends RecyclerView.ViewHolder {

  private SelectableAppView appView;
  final SummaryAppsAdapter adapter;

  public SelectableAppViewHolder(SummaryAppsAdapter adapter, SelectableAppView appView) {
    super(appView);
    this.adapter = adapter;
    this.appView = appView;
  }

  public void bind(AppData appData) {
    // Selection state is read from the AppData, so each rebind shows its current flag.
    appView.bind(appData, appData.isSelected());
  }
}
