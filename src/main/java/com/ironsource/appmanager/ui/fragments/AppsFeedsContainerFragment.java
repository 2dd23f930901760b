/*
 * Hosts the pager of app feeds shown after setup, where each feed page shows one feed and a final
 * summary page ends the flow with Install or Finish. onViewCreated reads the shared FeedState from
 * the host activity, wires up the pager, buttons and a state listener, restores the saved page and
 * plays the entrance animation. Each page change runs through updatePage, which recolors the
 * background from the feed's color, marks the page viewed, refreshes the footer navigation and
 * logs an impression. The small listener and runnable classes in this package reach back into the
 * package-private fields and methods here. Install either goes through an aggregated permissions
 * dialog, whose result comes back in onActivityResult under request code 1, or goes straight to
 * confirmInstall, which ends the flow after a mobile data check.
 */
package com.ironsource.appmanager.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.DeviceUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.oobe2.ActivityLauncher;
import com.ironsource.appmanager.oobe2.DisplayUtils;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.postoobe.FeedStateListener;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.fragments.base.BaseScreenFragment;
import com.ironsource.appmanager.ui.fragments.base.OnTitleVisibilityListener;
import com.ironsource.appmanager.ui.views.PageIndicatorView;

import java.text.MessageFormat;
import java.util.List;

/**
 * This fragment contains a set of {@link AppsFeedFragment}.
 */
public class AppsFeedsContainerFragment extends BaseScreenFragment implements FtueHiddenListener,
        OnTitleVisibilityListener {

    // view pager
    ViewPager feedsViewPager;
    /**
     * Sized from the feed count in onViewCreated. Its getFragments() is looked up here by page
     * position and can return null for a page whose fragment has not been created yet.
     */
    ScreenPagerAdapter pagerAdapter;

    // views
    private ViewGroup headerLayout;
    /**
     * Carries the feed color as its background. Its tag holds the running background
     * ValueAnimator, so that a newer color change can cancel it.
     */
    ViewGroup mainLayout;
    private ViewGroup footerLayout;
    private View footerTopShadow;
    private ImageView logoImage;

    private TextView skipButton;

    // number of selected items indicator
    private ImageView selectedItemsBagIcon;
    private TextView selectedItemsCountText;

    private PageIndicatorView pageIndicator;
    private TextView nextButton;
    private TextView installButton;
    private View topPart;
    View backButton;
    private View separator;

    // animation stuff
    private Integer currentBackgroundColor;

    /**
     * Kept so that onDestroyView can unregister the same listener that was added to feedState.
     */
    private FeedStateListener selectionListener;

    // current screen title
    private TextView feedTitleText;
    /**
     * Shown beside the compact title only for a feed with a non-empty icon URL, and hidden on the
     * summary page.
     */
    private ImageView feedIcon;

    /**
     * Switches between the full header and the compact feed title bar, and isHeaderShown records
     * which of the two is on screen.
     */
    private ViewSwitcher viewSwitcher;

    /**
     * Shared selection state owned by the host activity. It is only read in onViewCreated, so it
     * is null before then.
     */
    FeedState feedState;

    /**
     * True at start. onTitleVisibilityChanged flips it only on a real change, so repeated calls
     * with the same value do not animate the switcher again.
     */
    private boolean isHeaderShown = true;

    public static AppsFeedsContainerFragment newInstance() {
        return new AppsFeedsContainerFragment();
    }

    /**
     * Measures the view's natural height, with the width at most the screen width and the height
     * unconstrained. It then animates the layout height up to that value on a decelerating curve.
     * clearAnimation first stops any expand or collapse already running on the same view.
     */
    private static void expandView(final View view, long duration) {
        view.clearAnimation();
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        // start from a minimal height so the view can grow
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new ExpandHeightAnimation(view, targetHeight);
        animation.setDuration(duration);
        animation.setInterpolator(view.getContext(), android.R.interpolator.decelerate_cubic);
        view.startAnimation(animation);
    }

    /**
     * Animates from the last measured height down to zero and then hides the view with GONE.
     * updateNavigation calls this only while the view is visible.
     */
    private static void collapseView(final View view, long duration) {
        view.clearAnimation();
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new CollapseHeightAnimation(view, initialHeight);
        animation.setDuration(duration);
        animation.setInterpolator(view.getContext(), android.R.interpolator.decelerate_cubic);
        view.startAnimation(animation);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement PostOobeStateHolder, or this cast throws
        // ClassCastException.
        feedState = ((PostOobeStateHolder) getActivity()).getState();
        List<Feed> items = feedState.getFeedData().getFeeds();

        // pageIndicator takes its page count from this adapter, not from the feed list.
        pagerAdapter = new ScreenPagerAdapter(getChildFragmentManager(), items.size());
        feedsViewPager.setAdapter(pagerAdapter);
        feedsViewPager.addOnPageChangeListener(new PageChangeListener(this, items));
        // initialize position.
        int position;
        // A fresh start opens the first page. After the process is killed, the page stored by
        // onSaveInstanceState under the same key comes back, and it defaults to 0 if the key is
        // missing.
        if (savedInstanceState == null) {
            position = 0;
        } else {
            // if we are restarting after being killed, try to restore last state.
            position = savedInstanceState.getInt("com.ironsource.appmanager.SAVED_STATE_CURRENT_PAGE", 0);
        }
        Logger.logDebug("currentPage:" + position);
        // A ViewPager does not call onPageSelected for the page it shows first, so that page is
        // marked viewed here.
        feedState.markViewed(position);

        // postOobeTopRightAction picks the top-right control. Mode 1 keeps the bag icon and count,
        // and the bag acts as skip-to-summary only when postOobeSkipToSummaryButtonEnabled is set.
        // Mode 2 turns the skip button into a help link. Mode 3 makes the skip button skip to the
        // summary. Any other value hides all of them.
        switch (APEAPIManager.INSTANCE.getConfigLoader().getInt(OobeConfig.postOobeTopRightAction)) {
        default:
            hideSelectedItemsInfo();
            skipButton.setVisibility(View.GONE);
            break;

        case 1:
            setSkipButtonEnabled(selectedItemsBagIcon,
                    APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.postOobeSkipToSummaryButtonEnabled));
            skipButton.setVisibility(View.GONE);
            break;

        case 2:
            skipButton.setOnClickListener(new HelpClickListener(this));
            hideSelectedItemsInfo();
            break;

        case 3:
            setSkipButtonEnabled(skipButton, true);
            hideSelectedItemsInfo();
            break;
        }

        ThemeColors.setRemoteImage(logoImage, OobeConfig.remoteBrandingSmallLogo, R.drawable.brand_logo_small,
                R.drawable.brand_logo_small_brandless_place_holder);

        pageIndicator.setNumPages(pagerAdapter.getCount());
        pageIndicator.setCurrentPage(position);

        // Called directly because the page change listener added above only reacts to later
        // selections.
        updatePage(position, items);
        if (pagerAdapter.isAppPage(position)) {
            applyFeedColor(position, items);
        }
        updateNavigation(position, pagerAdapter);
        updateSelectedCount();

        animateEntrance();

        // Posted rather than run now, so the first impression is logged after the current
        // main-thread work. logPageImpression skips a page fragment that still does not exist.
        MainApplication.getMainHandler().post(new UpdateFeedRunnable(this, position));

        nextButton.setOnClickListener(new NextPageClickListener(this));

        installButton.setTextColor(ThemeColors.getPrimaryColor());
        installButton.setOnClickListener(new InstallClickListener(this));

        // we expand the touch area of the back button
        final float touchOffsetTolerance = getResources().getDimension(R.dimen.touchOffsetTolerance);
        ((View) backButton.getParent()).post(new BackButtonSetupRunnable(this, touchOffsetTolerance));

        feedState.addListener(selectionListener = new PostOobeCallback(this));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one InstallClickListener gives the permissions dialog through
        // setTargetFragment. RESULT_OK goes on to install with the count of viewed items. Any
        // other result calls applySelectionToFragments(null), which refreshes the navigation and
        // resets the item state of every created page.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                confirmInstall(feedState.countViewedItems());
            } else {
                applySelectionToFragments(null);
            }
            break;

        default:
            // ignored
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onViewCreated reads back when it restores the page.
        outState.putInt("com.ironsource.appmanager.SAVED_STATE_CURRENT_PAGE", feedsViewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the listener is only set at the end of onViewCreated.
        if (selectionListener != null) {
            feedState.removeListener(selectionListener);
        }
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        headerLayout = (ViewGroup) view.findViewById(R.id.appsFeedsContainer_headerLayout);
        skipButton = (TextView) view.findViewById(R.id.appFeedsContainer_skipButton);
        mainLayout = (ViewGroup) view.findViewById(R.id.appsFeedsContainer_mainLayout);
        selectedItemsBagIcon = (ImageView) view.findViewById(R.id.appFeedsContainer_numSelectedItemsBagIV);
        selectedItemsCountText = (TextView) view.findViewById(R.id.appFeedsContainer_numSelectedItemsTV);
        footerLayout = (ViewGroup) view.findViewById(R.id.appsFeedsContainer_footerLayout);
        footerTopShadow = view.findViewById(R.id.appFeedsContainer_footerTopShadowIV);
        pageIndicator = (PageIndicatorView) view.findViewById(R.id.appFeedsContainer_pageIndicator);
        nextButton = (TextView) view.findViewById(R.id.appFeedsContainer_nextButton);
        installButton = (TextView) view.findViewById(R.id.appFeedsContainer_installButton);
        feedsViewPager = (ViewPager) view.findViewById(R.id.appFeedsContainer_appsFeedsViewPager);
        topPart = view.findViewById(R.id.appFeedsContainer_topPart);
        backButton = view.findViewById(R.id.appFeedsContainer_backButton);
        separator = view.findViewById(R.id.appFeedsContainer_separator);
        feedTitleText = (TextView) view.findViewById(R.id.appFeedsContainer_feedTitleTV);
        feedIcon = (ImageView) view.findViewById(R.id.appFeedsContainer_feedIconIV);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.appFeedsContainer_viewSwitcher);
        logoImage = (ImageView) view.findViewById(R.id.appFeedsContainer_logoIV);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_screen_apps_feeds_container;
    }

    @Override
    public void onFtueHidden(Fragment source) {
        // Once one page hides its first-time hint, every other created AppsFeedFragment is told to
        // hide its own. The source is skipped because it has already hidden its hint.
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            int key = fragments.keyAt(i);
            Fragment appFeedFragment = fragments.get(key);
            if (appFeedFragment instanceof AppsFeedFragment && appFeedFragment != source) {
                ((AppsFeedFragment) appFeedFragment).hideFtue();
            }
        }
    }

    @Override
    public void onTitleVisibilityChanged(boolean isTitleShown) {
        // A visible title brings the full header back, sliding down. A hidden title slides up the
        // compact bar, which shows the current feed's name and icon, or the summary title on the
        // last page. The isHeaderShown guard keeps showNext and showPrevious paired, so the
        // switcher never moves two steps in one direction.
        if (isTitleShown) {
            if (!isHeaderShown) {
                isHeaderShown = true;
                viewSwitcher.setInAnimation(getContext(), R.anim.slide_in_down);
                viewSwitcher.setOutAnimation(getContext(), R.anim.slide_out_down);
                viewSwitcher.showNext();
            }
        } else {
            int currentItem = feedsViewPager.getCurrentItem();
            List<Feed> feeds = feedState.getFeedData().getFeeds();
            if (pagerAdapter.isLastPage(currentItem)) {
                feedTitleText.setText(getResources().getString(R.string.summary_title));
                feedIcon.setVisibility(View.GONE);
            } else {
                // Reached only for a non-summary page, whose position is used directly as an index
                // into feeds.
                Feed feed = feeds.get(currentItem);
                feedTitleText.setText(feed.getName());
                feedIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(feed.getIcon())) {
                    ImageLoader.displayImage(feed.getIcon(), feedIcon);
                } else {
                    feedIcon.setVisibility(View.GONE);
                }
            }
            if (isHeaderShown) {
                isHeaderShown = false;
                viewSwitcher.setInAnimation(getContext(), R.anim.slide_in_up);
                viewSwitcher.setOutAnimation(getContext(), R.anim.slide_out_up);
                viewSwitcher.showPrevious();
            }
        }
    }

    /**
     * Tries to navigate to the previous page, if this is the first fragment in the viewpager we will
     * return false to let the activity own the result.
     *
     * @return If the pager is being changed or not.
     */
    @Override
    public boolean isReady() {
        // For example, on item 3 this moves to item 2 and returns true. On item 0 it returns
        // false.
        final int currentItem = feedsViewPager.getCurrentItem();
        boolean isChanged = false;
        if (currentItem > 0) {
            feedsViewPager.setCurrentItem(currentItem - 1);
            isChanged = true;
        }
        return isChanged;
    }

    protected boolean isAggregatedPermissionsDisabled() {
        return !isAggregatedPermissionsEnabled();
    }

    /**
     * When this is on, InstallClickListener shows the aggregated permissions dialog instead of
     * installing directly, and updateNavigation leaves the top part as it is.
     */
    protected boolean isAggregatedPermissionsEnabled() {
        return APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.aggregatedPermissionsDialogEnabled);
    }

    /**
     * Tells the base class's screen listener that the flow is done, then reports the finish funnel
     * step with the selected count.
     */
    protected void finishFlow(int selectedCount) {
        screenListener.onFlowComplete();

        logOobeFinish(selectedCount);
    }

    /**
     * Protected, so a subclass can change the rule. For example, the last page with no selection
     * gives false, which keeps the top part collapsed.
     */
    protected boolean isInstallable(boolean isLastPage, boolean hasSelectedApps) {
        return isLastPage && hasSelectedApps;
    }

    ///////////////////////////// Main layout /////////////////////////////////////////

    private void hideSelectedItemsInfo() {
        selectedItemsBagIcon.setVisibility(View.GONE);
        selectedItemsCountText.setVisibility(View.GONE);
    }

    /**
     * When the control is disabled, no click listener is attached and its click sound is turned
     * off.
     */
    private void setSkipButtonEnabled(View skipButton, boolean enabled) {
        if (enabled) {
            skipButton.setOnClickListener(new SkipClickListener(this));
        } else {
            skipButton.setSoundEffectsEnabled(false);
        }
    }

    /**
     * Allows the user to skip to the summary page.
     */
    final void skipToSummary() {
        // The last page is the summary, and the dialog is shown only when the user is not already
        // on it.
        int lastPageIndex = feedsViewPager.getAdapter().getCount() - 1;
        // we skip to the last page.
        if (feedsViewPager.getCurrentItem() != lastPageIndex) {
            AnalyticsManager.getInstance().sendUi("skip to summary", "button click");
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(R.string.appsFeed_skipToSummaryDialog_title);

            String message;
            // Only items that were both viewed and selected count here, because a confirmed skip
            // drops the selections on unviewed pages.
            int selectedCount = feedState.getViewedSelectedItems().size();

            // For example, 0 gives the no-items text, 1 gives the singular text, and 3 is filled
            // into the plural pattern through MessageFormat.
            switch (selectedCount) {
            case 0:
                message = getContext().getString(R.string.appsFeed_skipToSummaryDialog_messageNoItems);
                break;
            case 1:
                message = getContext().getString(R.string.appsFeed_skipToSummaryDialog_messageSingular);
                break;
            default:
                message = MessageFormat.format(getContext()
                        .getString(R.string.appsFeed_skipToSummaryDialog_messagePlural), selectedCount);
                break;
            }
            builder.setMessage(message);
            // Cancel sits on the positive button with no listener, so it only closes the dialog.
            // The skip action is on the negative button.
            builder.setPositiveButton(R.string.common_cancel, null);
            builder.setNegativeButton(R.string.common_skip, new SkipDialogClickListener(this, lastPageIndex));

            builder.show();
        }
    }

    /**
     * triggered when entering a new page. will update footer.
     */
    void updatePage(int position, List<Feed> items) {
        // Feed pages get their own color and are marked viewed. The summary page switches to the
        // theme colors, with the dark primary color passed explicitly for the status bar.
        pageIndicator.setCurrentPage(position);

        if (pagerAdapter.isAppPage(position)) {
            applyFeedColor(position, items);
            feedState.markViewed(position);
        } else if (pagerAdapter.isLastPage(position)) {
            updateBackgroundColor(ThemeColors.getPrimaryColor(), ThemeColors.getPrimaryDarkColor());
        }

        updateNavigation(position, pagerAdapter);

        // Resyncs the header with the new page's title visibility, so the compact bar names the
        // right feed. A page whose fragment does not exist yet is skipped.
        Fragment fragment = pagerAdapter.getFragments().get(position);
        if (fragment != null && fragment instanceof BaseAppsFeedFragment) {
            onTitleVisibilityChanged(((BaseAppsFeedFragment) fragment).isTitleVisible());
        }

        // triggers log events
        logPageImpression(position, pagerAdapter);
    }

    //////////////////////// Navigation strip ///////////////////////////////////////

    private void updateNavigation(int index, ScreenPagerAdapter adapter) {
        // Counts all selected items here, not only the viewed ones.
        final boolean isSelected = feedState.getSelectedItems().size() > 0;
        final boolean isLastPage = adapter.isLastPage(index);

        selectedItemsBagIcon.setClickable(!isLastPage);

        final int duration = getResources().getInteger(R.integer.animationDuration_short);

        // The top part expands or collapses only when the aggregated permissions dialog is off. It
        // opens on the summary page when something is selected and folds away otherwise, with the
        // separator fading alongside. The visibility checks keep repeated calls from restarting
        // the animation.
        if (isAggregatedPermissionsDisabled()) {
            if (isInstallable(isLastPage, isSelected)) {
                if (topPart.getVisibility() != View.VISIBLE) {
                    expandView(topPart, duration);
                    separator.setAlpha(0);
                    separator.animate().alpha(1).setDuration(duration);
                }
            } else if (topPart.getVisibility() == View.VISIBLE) {
                collapseView(topPart, duration);
                separator.animate().alpha(0).setDuration(duration);
            }
        }

        if (!adapter.isLastPage(index)) {
            installButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            // For example, the summary page with 2 selected shows Install, and with 0 selected
            // shows Finish.
            final int textResId = isSelected ? R.string.common_install : R.string.common_finish;
            installButton.setText(getString(textResId));
            installButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * reloadData refreshes the page before its screen view is sent. Dimension 10 carries the
     * 1-based page number taken from the pager's current item, so item 0 is sent as "1".
     */
    void logPageImpression(final int position, final ScreenPagerAdapter pagerAdapter) {
        Fragment fragment = pagerAdapter.getFragments().get(position);
        if (fragment != null && fragment instanceof BaseAppsFeedFragment) {
            ((BaseAppsFeedFragment) fragment).reloadData();

            String screenName = ((BaseAppsFeedFragment) fragment).getName();
            SparseArray<String> dimensions = new SparseArray<>();
            dimensions.put(10, String.valueOf(feedsViewPager.getCurrentItem() + 1));
            AnalyticsManager.getInstance().sendScreenWithDimensions(screenName, dimensions);
        }
    }

    ///////////////////////////////////////// install items state //////////////////////////////////

    void applySelectionToFragments(AppData app) {
        // Every created page fragment must be a BaseAppsFeedFragment, or the cast below throws.
        // Given an app, each page updates that app's state, and only the current page gets true as
        // the second argument. Given null, every page is reset.
        ScreenPagerAdapter adapter = ((ScreenPagerAdapter) feedsViewPager.getAdapter());

        updateNavigation(feedsViewPager.getCurrentItem(), adapter);

        for (int i = 0; i < adapter.getCount(); i++) {
            BaseAppsFeedFragment element = (BaseAppsFeedFragment) adapter.getFragments().get(i);
            if (element != null) {
                if (app == null) {
                    // no app given: clear the item state of every fragment
                    element.updateItemState(null, false);

                } else {
                    element.updateItemState(app, (i == feedsViewPager.getCurrentItem()));
                }
            }
        }
    }

    ////////////////////////////////////////// selected items ////////////////////////////////////////

    /**
     * Sets the current selected items count value and at the same time updates the strip ui.
     */
    final void updateSelectedCount() {
        // The count badge exists only in top-right mode 1. The other modes hide it in
        // onViewCreated.
        boolean shouldListSelectedItems = APEAPIManager.INSTANCE.getConfigLoader().getInt(OobeConfig.postOobeTopRightAction) == 1;
        if (shouldListSelectedItems) {
            int count = feedState.countViewedItems();

            boolean isVisible = count > 0;
            if (isVisible) {
                selectedItemsCountText.setVisibility(View.VISIBLE);
                selectedItemsCountText.setText(String.valueOf(count));
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when the count
                // is zero.
                selectedItemsCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    ////////////////////////////////////////// animations ////////////////////////////////////////

    private void animateEntrance() {
        // measure(0, 0) passes unspecified specs and so gives natural heights. The header then
        // starts exactly its own height above its place, and the footer and its shadow start
        // exactly the footer's height below theirs. For example, a 120 px footer starts at
        // translationY 120 and slides to 0 over 600 ms.
        headerLayout.measure(0, 0);
        final int headerHeight = headerLayout.getMeasuredHeight();

        footerLayout.measure(0, 0);
        final int footerHeight = footerLayout.getMeasuredHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                // header animation
                ObjectAnimator.ofFloat(headerLayout, "translationY", -headerHeight, 0),
                // footer animation
                ObjectAnimator.ofFloat(footerLayout, "translationY", footerHeight, 0),
                // footer shadow animation
                ObjectAnimator.ofFloat(footerTopShadow, "translationY", footerHeight, 0)
        );
        animatorSet.setDuration(600).start();

        // The pager rises on its own from 200 dp below, with a slight overshoot, over 800 ms.
        final float distance = DisplayUtils.dpToPx(MainApplication.getAppContext(), 200.0f);

        AnimatorSet feedContainerEntranceAnimation = new AnimatorSet();
        feedContainerEntranceAnimation.playTogether(
                ObjectAnimator.ofFloat(feedsViewPager, "translationY", distance, 0));
        feedContainerEntranceAnimation.setInterpolator(new OvershootInterpolator(1.0f));
        feedContainerEntranceAnimation.setDuration(800).start();
    }

    /**
     * Generate a colored background for each screen.
     *
     * @param index will decide which color is used.
     * @param items the list of feeds.
     */
    private void applyFeedColor(int index, List<Feed> items) {
        // A null or empty color falls back to the theme primary color. A string that parseColor
        // rejects, such as "#12", is sent as an analytics error and logged, and then also falls
        // back to primary.
        String color = items.get(index).getColor();
        Integer feedColor = null;
        try {
            if (!TextUtils.isEmpty(color)) {
                feedColor = Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            String errorMessage = "failed to parse string '" + color + "' as color";
            AnalyticsManager.getInstance().sendError(
                    new ErrorInfo("invalid feed data", errorMessage, "flow post OOBE"));
            Logger.logException(new IllegalArgumentException(errorMessage, e));
            feedColor = null;
        }
        if (feedColor == null) {
            feedColor = ThemeColors.getPrimaryColor();
        }
        applyBackgroundColor(feedColor);
    }

    /**
     * -1 tells updateBackgroundColor to derive the status bar color by darkening the background.
     */
    private void applyBackgroundColor(int color) {
        // -1: no explicit status bar color
        updateBackgroundColor(color, -1);
    }

    /**
     * The first call, while currentBackgroundColor is null, sets the colors at once, and later
     * calls animate from the current background. A backgroundTop of -1 means no top color is
     * given, and since opaque white is -1 as an ARGB int, white cannot be passed as a top color.
     */
    private void updateBackgroundColor(final int color, final int backgroundTop) {
        boolean specifyBackgroundTop = backgroundTop != -1;
        if (currentBackgroundColor == null) { // no gradient
            currentBackgroundColor = color;
            mainLayout.setBackgroundColor(color);

            // sets status bar color
            final int statusBarColor;
            if (specifyBackgroundTop) {
                statusBarColor = backgroundTop;
            } else {
                statusBarColor = ThemeColors.darken(color);
            }
            StatusBarHelper.setStatusBarColor(getActivity(), statusBarColor);
        } else { // animate

            // The previous background animator is read from mainLayout's tag and cancelled, so
            // that two animations do not both set the color. The ColorDrawable cast below holds
            // because the first call set the background with setBackgroundColor.
            ValueAnimator currentAnimator = ((ValueAnimator) mainLayout.getTag());
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }

            // An explicit status bar color is animated separately, from the bar's current color,
            // only on Lollipop and later. In that case BackgroundColorListener is told to leave
            // the status bar alone. Below Lollipop with an explicit color, the status bar keeps
            // its color during the transition.
            if (specifyBackgroundTop && DeviceUtils.isApiLevelAtLeast(android.os.Build.VERSION_CODES.LOLLIPOP)) {
                final int startStatusBarColor = StatusBarHelper.getStatusBarColor(getActivity());
                createColorAnimator(startStatusBarColor, backgroundTop, new StatusBarColorListener(this));
            }

            // background animation
            currentAnimator = createColorAnimator(
                    ((ColorDrawable) mainLayout.getBackground()).getColor(), color,
                    new BackgroundColorListener(this, specifyBackgroundTop));
            mainLayout.setTag(currentAnimator);

            // Records the target color. The next animation still starts from the color actually on
            // screen, which is read from the drawable.
            currentBackgroundColor = color;
        }
    }

    /**
     * Utility function to animate colors.
     *
     * @param from      start color.
     * @param to        target color.
     * @param listener  update listener of the animation.
     * @return a ValueAnimator object that stores the animation.
     */
    private ValueAnimator createColorAnimator(int from, int to, ValueAnimator.AnimatorUpdateListener
            listener) {
        // ArgbEvaluator blends each channel separately, so a change from red to blue passes
        // through purple shades rather than the raw integers in between. The animator is started
        // before it is returned.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);

        colorAnimation.setStartDelay(150);
        colorAnimation.setDuration(450);
        colorAnimation.addUpdateListener(listener);

        colorAnimation.start();
        return colorAnimation;
    }

    final void confirmInstall(final int selectedAppsCount) {
        // A negative count is reported through Logger, but the call continues.
        if (selectedAppsCount < 0) {
            Logger.logException(new IllegalArgumentException("number of selected items can not be lower than 0"));
        }
        // The finish step is wrapped in SelectedCountRunnable and handed, together with the count,
        // to ActivityLauncher.runWithMobileDataCheck, which decides when it runs.
        Runnable sendImpressionAction = new SelectedCountRunnable(this, selectedAppsCount);
        ActivityLauncher.runWithMobileDataCheck(getActivity(), selectedAppsCount, sendImpressionAction);
    }

    /**
     * Reports the OOBE finish step using {@link AnalyticsManager}.
     */
    private void logOobeFinish(int selectedCount) {
        AnalyticsManager.getInstance().sendOobeFunnel(
                new FunnelStepBuilder("oobe - finish")
                        .setValue((long) selectedCount).build()
        );
    }
}
