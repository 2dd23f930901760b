package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.oobe2.TouchAreaUtil;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.summary.SummaryAppsAdapter;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.util.List;

/**
 * Base for grid feeds of apps with an optional full-width header. It reports the first drag and
 * item impressions, and tells a parent OnTitleVisibilityListener when the header's visibility
 * flips. The host activity must implement PostOobeStateHolder.
 */
public abstract class BaseAppsFeedFragment extends LayoutFragment implements NameSource {
    private static final String SAVED_STATE_TITLE_IS_VISIBLE = "com.ironsource.appmanager.SAVED_STATE_TITLE_IS_VISIBLE";
    private static final String SAVED_STATE_SCROLL_HAS_BEEN_REPORTED = "com.ironsource.appmanager.SAVED_STATE_SCROLL_HAS_BEEN_REPORTED";
    protected FeedState feedState;
    protected int spanCount;
    protected GridLayoutManager layoutManager;
    protected SummaryAppsAdapter adapter;
    public RecyclerView recyclerView;
    boolean scrollReported;
    private OnTitleVisibilityListener titleListener;
    private boolean titleVisible = true;
    private View headerView;
    private View footerView;

    protected abstract List<AppData> getItems();

    protected abstract SelectableAppView.EViewMode getViewMode();

    protected abstract int getRecyclerViewId();

    protected abstract View getHeaderView();

    protected abstract View getFooterView();

    public abstract void reloadData();

    public abstract void updateItemState(AppData app, boolean visible);

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_apps_feed;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: super binds the views, which sets recyclerView used below.
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host activity is not a PostOobeStateHolder.
        this.feedState = ((PostOobeStateHolder) getActivity()).getState();
        // A rebuilt view has a new header and footer, so the ones cached from the old view go.
        this.headerView = null;
        this.footerView = null;
        this.spanCount = FeedLayoutUtils.getColumnCount(this);
        // Adapter and layoutManager must both be assigned before the first layout, because
        // AppsFeedSpanSizeLookup reads them through this fragment.
        this.adapter = new SummaryAppsAdapter(this, getItems(), this.feedState, getViewMode(), getHeaderView());
        this.recyclerView.addItemDecoration(
                new SpacingItemDecoration(this, getResources().getDimensionPixelSize(R.dimen.spacing_small_half)));
        this.layoutManager = new GridLayoutManager(getActivity(), this.spanCount);
        this.layoutManager.setSpanSizeLookup(new AppsFeedSpanSizeLookup(this));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The parent listener is optional. Without one, title changes are only tracked in
        // titleVisible.
        if (getParentFragment() instanceof OnTitleVisibilityListener) {
            this.titleListener = (OnTitleVisibilityListener) getParentFragment();
        } else {
            this.titleListener = null;
        }
        this.recyclerView.addOnScrollListener(new AppsFeedScrollListener(this));
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        this.recyclerView = (RecyclerView) view.findViewById(getRecyclerViewId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags survive recreation, so the first-scroll event is not sent again and the title
        // state is kept.
        outState.putBoolean(SAVED_STATE_TITLE_IS_VISIBLE, this.titleVisible);
        outState.putBoolean(SAVED_STATE_SCROLL_HAS_BEEN_REPORTED, this.scrollReported);
    }

    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        // Null on first creation. The fields then keep their defaults: title visible, scroll not
        // reported.
        if (savedState != null) {
            this.titleVisible = savedState.getBoolean(SAVED_STATE_TITLE_IS_VISIBLE);
            this.scrollReported = savedState.getBoolean(SAVED_STATE_SCROLL_HAS_BEEN_REPORTED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1000)) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A callback for when the recycler view is scrolled. Default behavior checks if a scroll has
     * occurred and updates the title's visibility accordingly.
     */
    protected void onFeedScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Callbacks with no vertical movement skip the check. RecyclerView sends these with 0,0
        // after a layout.
        if (dy != 0) {
            updateTitleVisibility();
        }
    }

    public boolean isTitleVisible() {
        return this.titleVisible;
    }

    /**
     * True only when the list is shown, a header and a footer exist, the footer is shown, and more
     * of the header is visible than its height minus the footer's height. Example: header 300px,
     * footer 100px, so more than 200px must be visible. A view that is found is cached until the
     * fragment's view is rebuilt, and a missing one is looked up again on the next call.
     */
    private boolean isHeaderVisible() {
        boolean retVal = false;
        if (this.recyclerView.isShown()) { // if not shown header is not visible
            if (this.headerView == null) { // cache the header view
                this.headerView = this.recyclerView.findViewById(R.id.appsFeed_headerLayout);
                if (this.headerView == null) { // no header,!retVal
                    return retVal;
                }
            }
            if (this.footerView == null) { // cache the footer
                this.footerView = getFooterView();
                if (this.footerView == null) { // no footer, !retVal
                    return retVal;
                }
            }
            if ((this.footerView.isShown()) && (TouchAreaUtil.getVisibleHeight(this.recyclerView, this.headerView)
                    > this.headerView.getHeight() - this.footerView.getHeight())) { // make sure footer does not distrub calculations
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The listener is called only on a change, so repeated scroll events with the same result send
     * nothing.
     */
    public void updateTitleVisibility() {
        boolean headerVisible = isHeaderVisible();
        if (headerVisible != this.titleVisible) {
            this.titleVisible = headerVisible;
            if (this.titleListener != null) {
                this.titleListener.onTitleVisibilityChanged(headerVisible);
            }
        }
    }

    /**
     * Called when scrolling goes idle. The visible items are collected on the UI thread, and their
     * impressions are sent from a new background thread.
     */
    protected void reportVisibleItems() {
        Logger.logCalled();
        if (this.adapter == null) {
            Logger.logError("got null adapter");
            return;
        }
        int[] visibleRange = new int[2];
        TouchAreaUtil.findVisiblePositions(this.recyclerView, this.layoutManager, 0.5f, visibleRange);
        final int firstVisible = visibleRange[0];
        final int lastVisible = visibleRange[1];
        // -1 in either slot means no item was visible enough, and nothing is reported.
        if ((firstVisible != -1) && (lastVisible != -1)) {
            final List<AppData> apps = this.adapter.getAppsInRange(firstVisible, lastVisible);
            // perform the reporting off the UI thread
            Thread reportingThread = new Thread(new ReportVisibleItemsTask(this, apps));
            reportingThread.start();
        } else {
            Logger.logError("no items have been found visible enough");
        }
    }
}
