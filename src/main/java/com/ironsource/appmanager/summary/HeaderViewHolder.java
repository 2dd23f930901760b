/*
 * Wraps the header view that the summary adapter always places at position 0, ahead of the app
 * rows.
 */
package com.ironsource.appmanager.summary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
  final SummaryAppsAdapter adapter;

  public HeaderViewHolder(SummaryAppsAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
  }
}
