/*
 * Shows one page of a multi-feed list: the feed at the ARG_FEED_INDEX argument supplies the header
 * icon, name and description and the apps for the grid. After the first layout pass, the FTUE
 * scroll hint may be shown. A downward scroll fades it out, tells a parent FtueHiddenListener, and
 * reports whether a scroll or a click hid it. An index past the end of the feed list leaves the
 * header unfilled and the screen name null.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.fragments.base.FeedLayoutUtils;
import com.ironsource.appmanager.ui.views.ScrollFtueView;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AppsFeedFragment extends BaseAppsFeedFragment
{
    private View headerLayout;
    private ImageView feedIcon;
    private TextView feedName;
    private TextView feedDescription;
    private ScrollFtueView ftueView;
    /**
     * Package-private so FtueClickListener can switch it to "click" before scrolling;
     * onViewCreated sets it to "scroll".
     */
    String ftueTrigger;

    /**
     * Built from the feed id; it stays null when the index is out of range, so getName returns
     * null.
     */
    private String screenName;

    public static AppsFeedFragment newInstance(int feedPosition)
    {
        AppsFeedFragment feedFragment = new AppsFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.ironsource.appmanager.ARG_FEED_INDEX", feedPosition);
        feedFragment.setArguments(bundle);
        return feedFragment;
    }

    @Override
    public String getName()
    {
        return screenName;
    }

    @Override
    public View getFooterView()
    {
        // Null before the view exists or after it is destroyed.
        return getView() != null ? getView().findViewById(R.id.appsFeed_feedTitleLayout) : null;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.fragment_apps_feed;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        int currentPosition = getArguments().getInt("com.ironsource.appmanager.ARG_FEED_INDEX");
        List<Feed> feedList = feedState.getFeedData().getFeeds();
        if (currentPosition < feedList.size())
        {
            Feed currentFeed = feedList.get(currentPosition);

            String iconUrl = currentFeed.getIcon();
            if (TextUtils.isEmpty(iconUrl))
            {
                feedIcon.setVisibility(View.GONE);
            }
            else
            {
                // Feeds without an icon URL hide the ImageView instead of showing an empty slot.
                ImageLoader.displayImage(iconUrl, feedIcon);
            }
            feedName.setText(currentFeed.getName());
            feedDescription.setText(currentFeed.getDescription());

            // FtueLayoutListener calls showFtueIfEligible after the first layout and then removes
            // itself.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new FtueLayoutListener(this, view));

            ftueTrigger = "scroll";
            screenName = MessageFormat.format("apps feed - {0}", currentFeed.getId());
        }
    }

    @Override
    public void reloadData()
    {
        reportVisibleItems();
        // The FTUE impression is sent only while the hint is actually visible.
        if (ftueView.getVisibility() == View.VISIBLE)
        {
            AnalyticsManager.getInstance().sendUi("scroll FTUE - impression", null);
        }
    }

    @Override
    protected int getRecyclerViewId()
    {
        return R.id.appsFeed_appsRV;
    }

    @Override
    protected void onFeedScrolled(RecyclerView feedRecyclerView, int dx, int dy)
    {
        super.onFeedScrolled(feedRecyclerView, dx, dy);

        // if ftue is active and visible, dismiss it on any scroll down motion
        if (!ftueView.isFading() && ftueView.getVisibility() == View.VISIBLE && dy > 0)
        {
            ftueView.fadeOut();
            Fragment parent = getParentFragment();
            if (parent instanceof FtueHiddenListener)
            {
                ((FtueHiddenListener) parent).onFtueHidden(this);
            }
            // The trigger is "click" if FtueClickListener scrolled the list, otherwise "scroll".
            AnalyticsManager.getInstance().sendUi("scroll FTUE - hidden", ftueTrigger);
        }
    }

    @Override
    protected List<AppData> getItems()
    {
        int currentPosition = getArguments().getInt("com.ironsource.appmanager.ARG_FEED_INDEX");
        List<Feed> feedList = feedState.getFeedData().getFeeds();
        // As in onViewCreated, an index past the end shows an empty page.
        if (currentPosition >= feedList.size())
        {
            return new ArrayList<AppData>();
        }
        Feed feed = feedList.get(currentPosition);

        List<AppData> apps = feed.getApps();
        // Trimmed with the grid's spanCount before the adapter sees the list.
        apps = FeedLayoutUtils.trimToFullRows(apps, spanCount);

        return apps;
    }

    @Override
    protected View getHeaderView()
    {
        // A view can have only one parent, so the header is detached from the inflated layout
        // before being handed back. It needs a parent when called, so this works once per created
        // view.
        ViewGroup parent = (ViewGroup) headerLayout.getParent();
        parent.removeView(headerLayout);
        return headerLayout;
    }

    @Override
    protected void bindViews(View view)
    {
        super.bindViews(view);
        headerLayout = view.findViewById(R.id.appsFeed_headerLayout);
        feedIcon = (ImageView) view.findViewById(R.id.appsFeed_feedIV);
        feedName = (TextView) view.findViewById(R.id.appsFeed_feedNameTV);
        feedDescription = (TextView) view.findViewById(R.id.appsFeed_feedDescriptionTV);
        ftueView = (ScrollFtueView) view.findViewById(R.id.appsFeed_scrollFtueIV);
    }

    /**
     * {@inheritDoc}
     * in this case we just update the recyclerView
     */
    @Override
    public void updateItemState(AppData appData, boolean isSelected)
    {
        // Only deselection refreshes the list. A null app goes to adapter.notifyDataSetChanged()
        // instead of a single-item update.
        if (!isSelected)
        {
            if (appData != null)
            {
                adapter.notifyAppChanged(appData);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public SelectableAppView.EViewMode getViewMode()
    {
        return SelectableAppView.EViewMode.MODE_APP_SELECTION;
    }

    /**
     * Hides the hint at once, with no fade, and stops any running animation.
     */
    public void hideFtue()
    {
        ftueView.setVisibility(View.INVISIBLE);
        ftueView.clearAnimation();
    }

    private boolean canShowFtue()
    {
        // True while the last item is not fully on screen. With 12 items and position 7 fully
        // visible last, 7 < 11 holds. With no items, -1 < -1 fails.
        return layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
    }

    final void showFtueIfEligible()
    {
        // Needs all three: the config flag on, the hint not seen before, and content extending
        // past the screen.
        if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.scrollFtueEnabled) && !ftueView.hasBeenSeen())
        {
            if (canShowFtue())
            {
                ftueView.setOnClickListener(new FtueClickListener(this));
                ftueView.startScrollHint();
            }
        }
    }
}
