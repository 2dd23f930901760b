package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.SelectableAppView.EViewMode;

import java.util.List;

/**
 * Summary will show a summary of the selection process
 */
public class SummaryFragment extends BaseAppsFeedFragment {

    /**
     * Bound from the root view so getHeaderView can hand the header to the list.
     */
    private View headerView;
    private View emptyView;

    public static SummaryFragment newInstance() {
        return new SummaryFragment();
    }

    @Override
    public String getName() {
        return "summary";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swaps in an animator that refreshes the title visibility after each item animation, so
        // the title tracks the list as apps are removed.
        recyclerView.setItemAnimator(new SummaryAnimatorListener(this));
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Must still be attached when getHeaderView runs, since that method detaches it from its
        // current parent.
        headerView = rootView.findViewById(R.id.appsFeed_headerLayout);
        emptyView = rootView.findViewById(R.id.appsSummary_emptyLayout);
    }

    @Override
    protected View getFooterView() {
        // Returns null until the fragment's view exists.
        return getView() != null ? getView().findViewById(R.id.appsFeed_feedNameTV) : null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_apps_summary;
    }

    /**
     * The list always comes from the selection manager through getItems, so nothing extra is
     * loaded here.
     */
    @Override
    public void reloadData() {
        // no-op
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.appsSummary_appsRV;
    }

    @Override
    protected List<AppData> getItems() {
        // Also toggles the empty view, so every fetch of the items keeps the visibility in sync
        // with the list.
        List<AppData> selectedApps = feedState.getSelectedItems();
        updateEmptyState(selectedApps);
        return selectedApps;
    }

    @Override
    protected View getHeaderView() {
        // detach the header view from its current parent, since a view can't be added while it still has one
        ViewGroup parent = (ViewGroup) headerView.getParent();
        parent.removeView(headerView);
        return headerView;
    }

    @Override
    public void updateItemState(AppData app, boolean selected) {
        // Selecting never changes the summary list, so only the empty view needs refreshing.
        if (selected) {
            // If app was selected, just update the empty state
            updateEmptyState(adapter.getAppData());
        } else {
            // If app was removed, remove it from the list and update the empty state
            List<AppData> selectedApps = getItems();
            // On deselect, the list is re-read from the selection manager instead of removing the
            // single app.
            adapter.setAppData(selectedApps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public EViewMode getViewMode() {
        return EViewMode.MODE_SUMMARY;
    }

    /**
     * Load empty view when there are no more selected apps, otherwise show the list of apps
     *
     * @param selectedApps selected apps list
     */
    private void updateEmptyState(List<AppData> selectedApps) {
        // An empty selection hides the list and shows the empty layout; any app reverses it.
        if (selectedApps.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
