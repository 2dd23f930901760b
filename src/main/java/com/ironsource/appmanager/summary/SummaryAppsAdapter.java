package com.ironsource.appmanager.summary;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter position 0 is always the header. The app at adapter position p is appData[p - 1].
 */
public class SummaryAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  Fragment fragment;
  List<AppData> appData;
  private View headerView;
  SelectableAppView.EViewMode viewMode;
  FeedState summaryCallback;

  public SummaryAppsAdapter(Fragment fragment, List<AppData> appData, FeedState summaryCallback, SelectableAppView.EViewMode viewMode, View headerView) {
    this.fragment = fragment;
    this.headerView = headerView;
    this.viewMode = viewMode;

    setAppData(appData);
    this.summaryCallback = summaryCallback;
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // View type 0 is the header and 1 is an app. Any other type returns null.
    RecyclerView.ViewHolder viewHolder = null;
    if (viewType == 0) {
      viewHolder = new HeaderViewHolder(this, headerView);
    } else if (viewType == 1) {
      // The fragment must implement NameSource, or this cast throws.
      SelectableAppView selectableAppView = new SelectableAppView(new SummarySelectionListener(this), viewMode,
          viewGroup.getContext(), (NameSource) fragment);
      viewHolder = new SelectableAppViewHolder(this, selectableAppView);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (!isHeaderPosition(position)) {
      final AppData app = appData.get(position - 1);
      if (viewHolder instanceof SelectableAppViewHolder) {
        ((SelectableAppViewHolder) viewHolder).bind(app);
        // The bound AppData is kept as the item view's tag.
        viewHolder.itemView.setTag(app);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    return isHeaderPosition(position) ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    // The extra item is the header, so an empty list still shows one item.
    return appData.size() + 1;
  }


  public List<AppData> getAppData() {
    return appData;
  }

  public void setAppData(List<AppData> appData) {
    this.appData = appData;
  }

  public void notifyAppChanged(AppData app) {
    // The app must already be in appData. If it is absent, nothing is notified.
    int position = appData.indexOf(app);
    if (position != -1) {
      // Increase position by one to consider summaryAdapter header
      position++;
      notifyItemChanged(position);
    }
  }

  public boolean isHeaderPosition(int position) {
    return position == 0;
  }

  /**
   * Returns a sub range of the app data that belong to the desired range.
   * The given positions are adapter positions, which include the header view;
   * the header is accounted for here, so callers should not decrease them by one.
   *
   * @param fromPosition The wanted starting adapter position
   * @param toPosition The wanted end adapter position
   * @return list of App Data that represent the sub range, empty list if range is invalid
   */
  public List<AppData> getAppsInRange(int fromPosition, int toPosition) {
    // Example: adapter positions 1 to 3 become indices 0 to 2, which is three apps. Position 0
    // clamps to 0, the same as 1. toPosition must not exceed appData.size(), or subList throws.
    fromPosition = Math.max(0, fromPosition - 1);
    toPosition = Math.max(0, toPosition - 1);

    Logger.logDebug("fromPositionAfterHeaderConsideration: " + fromPosition +
        ", toPositionAfterHeaderConsideration: " + toPosition);

    List<AppData> subList = new ArrayList<>();
    if (appData.size() != 0 && fromPosition <= toPosition) {
      // The result is a view backed by appData, not a copy. Structural changes to appData
      // invalidate it.
      subList = appData.subList(fromPosition, toPosition + 1);
    } else {
      Logger.logError("'from position' should not be larger than 'to position'");
      Logger.logDebug("returning empty subList");
    }

    return subList;
  }


  /**
   * Find the index of a given AppData in the list of apps
   *
   * @param app App data to search for
   * @return index of the given app data, -1 if such does not exists
   */
  public int indexOfApp(AppData app) {
    return this.appData.indexOf(app);
  }


  void removeApp(AppData app) {
    // When duplicates exist, only the first equal entry is removed.
    int position = this.appData.indexOf(app);
    boolean appExists = position != -1;

    if (appExists) {
      this.appData.remove(position);
      notifyItemRemoved(position + 1);
    } else {
      Logger.logException(new IllegalStateException("requested removeApp, but " +
          "the AppData does not exist in the data list"));
    }

    // Runs even when the app was absent. The index passed is the one the app had before removal.
    summaryCallback.setSelected(app, false, position);
  }

  void showRemoveConfirmation(Context context, AppData app) {

    // Defaults to true, so the dialog shows until the user opts out through its checkbox.
    boolean showDeselectDialog = PrefsHolder.getPrefs().getBoolean("com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM",
        true);
    if (!showDeselectDialog) {
      removeApp(app);
      return;
    }


    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogView = inflater.inflate(R.layout.dialog_message_with_checkbox, null);

    TextView messageTV = (TextView) dialogView.findViewById(R.id.dialog_messageWithCheckbox_messageTV);
    CheckBox dontShowAgainCB = (CheckBox) dialogView.findViewById(R.id.dialog_messageWithCheckbox_CB);

    // The app name fills the first argument of the resource pattern. MessageFormat treats single
    // quotes in that pattern as quoting.
    String messageText = MessageFormat.format(context.getString(R.string
        .appView_removeAppConfirmationDialog_message), app.getName());
    messageTV.setText(messageText);
    dontShowAgainCB.setText(R.string.appView_removeAppConfirmationDialog_dontShowAgain);

    AlertDialog.Builder removeAppConfirmationDialogBuilder = new AlertDialog.Builder(context);
    removeAppConfirmationDialogBuilder.setTitle(R.string.appView_removeAppConfirmationDialog_title);
    removeAppConfirmationDialogBuilder.setView(dialogView);

    // This button only stores the checkbox choice. The other button stores it and also removes the
    // app.
    removeAppConfirmationDialogBuilder.setPositiveButton(R.string.appView_removeAppConfirmationDialog_cancel, new
        DontShowAgainListener(this, dontShowAgainCB));

    removeAppConfirmationDialogBuilder.setNegativeButton(R.string.appView_removeAppConfirmationDialog_approve, new
        ConfirmRemoveListener(this, dontShowAgainCB, app));

    removeAppConfirmationDialogBuilder.show();
  }

}
