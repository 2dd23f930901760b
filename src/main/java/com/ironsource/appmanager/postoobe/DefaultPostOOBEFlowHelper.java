/*
 * Drives the flow after device setup that offers app selection through a launcher screen, a dialog
 * or a notification, and keeps its progress in preferences so it survives restarts. One
 * EPersistentOOBEStates value, held in the synchronized state field and mirrored to preferences
 * and Crashlytics by setFlowState, decides what each entry point does. handleApeResponse requests
 * the feed through FlowApeCallback; onFeedDownloaded and setComponentsEnabled call finishFlow,
 * which either completes the flow or postpones it with a random delay before activateSecondaryFlow
 * runs, resumed by SecondaryFlowActivationReceiver. setState completes the flow at most once,
 * storing the reason and timestamp and disabling the flow's activities and receivers.
 */
package com.ironsource.appmanager.postoobe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.api.request.FeedRequest;
import com.ironsource.apeapi.api.request.FeedRequestBuilder;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.apeapi.internal.callback.VerifyCallback;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.model.FeedResponse;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.b.LocaleResolver;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.receivers.ShowDialogPostOOBEOnUserPresentReceiver;
import com.ironsource.appmanager.receivers.ShowSetupDeviceNotificationReceiver;
import com.ironsource.appmanager.ui.activities.DialogPostOOBEActivity;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.oobe2.PrefsHolder;

import java.util.Date;
import java.util.Random;

/**
 * The default implementation of {@link PostOOBEFlow}.
 * <p/>Maps {@link LauncherPostOOBEActivity} as the primary activity and
 * {@link DialogPostOOBEActivity} as the secondary activity.
 */
public class DefaultPostOOBEFlowHelper implements PostOOBEFlow {

    /**
     * Preference key read by maybeDelaySecondaryFlow; when no entry is stored (read as -1), the
     * remote config value secondaryOobeMaxDelayMills is used instead.
     */
    public static final String PREF_SECONDARY_OOBE_MAX_DELAY_MILLS = "com.ironsource.PREF_SECONDARY_OOBE_MAX_DELAY_MILLS";

    /**
     * Starts false in the constructor and is not persisted; only reset() sets it true. Each new
     * instance therefore needs reset() before isFlowActive can return true or setComponentsEnabled
     * can call finishFlow directly.
     */
    private boolean launcherDataReady;
    /**
     * Loaded once in the constructor, defaulting to true when nothing is stored.
     * onLauncherActivityDisplayed writes false to preferences but does not change this field, so
     * the new value is seen by the next instance.
     */
    private boolean isLauncherFirstDisplay;

    /**
     * true if the launcher data is ready, the launcher activity is displayed for the first time
     * and the locale is supported.
     */
    @Override
    public boolean isFlowActive() {
        // All three conditions must hold, so before reset() this is false whatever the locale or
        // display history.
        return isLauncherDataReady()
                && isLauncherFirstDisplay
                && LocaleResolver.isLocaleSupported();
    }

    public boolean isAppSelectionComplete() {
        // Reads the flag that onFlowComplete sets; it defaults to false, so handleApeResponse
        // keeps requesting the feed until the flag is set.
        return PrefsHolder.getPrefs().getBoolean(PREF_IS_APP_SELECTION_COMPLETE, false);
    }

    /**
     * returns true if the flow was marked as completed.
     */
    @Override
    public boolean isCompleted() {
        // Compares the in-memory state, which the constructor loads from preferences, so a
        // completion recorded in an earlier process run still counts.
        return getFlowState() == EPersistentOOBEStates.FLOW_COMPLETED;
    }

    /**
     * Maps a completion reason to the analytics label used by setState; any integer other than the
     * six reasons leaves text null, and the funnel step is then sent with a null label.
     */
    private String getCompletionReasonText(int completionReason) {
        String text = null;

        switch (completionReason) {
            case EXTRA_COMPLETION_REASON_OOBE_FINISHED: {
                text = "oobe finished";
                break;
            }
            case EXTRA_COMPLETION_REASON_OOBE_DISABLED: {
                text = "disabled in remote config";
                break;
            }
            case EXTRA_COMPLETION_REASON_ACCESSIBILITY_UNSUPPORTED: {
                text = "accessibility not supported";
                break;
            }
            case EXTRA_COMPLETION_REASON_LOCALE_UNSUPPORTED: {
                text = "locale not supported";
                break;
            }
            case EXTRA_COMPLETION_REASON_OOBE_SKIPPED: {
                text = "oobe skipped";
                break;
            }
            case EXTRA_COMPLETION_REASON_SECONDARY_FLOW_DISABLED: {
                text = "secondary flow disabled";
                break;
            }
        }

        return text;
    }

    /**
     * Disables the launcher activity and schedules the setup notification after the
     * configured primary flow delay.
     */
    @Override
    public void onLaunch(Context appContext) {
        Logger.logCalled();

        Logger.logDebug("disabling relevant components");
        // Disables the primary activity; scheduleAlarmAfterDelay then moves the state to
        // USER_POSTPONED.
        disableLauncherComponents(appContext);

        long primaryFlowDelay = APEAPIManager.INSTANCE.getConfigLoader()
                .getLong(OobeConfig.primaryFlowPostponedDelayMills);

        // The alarm fires at now plus the configured delay, so a delay of 0 schedules it for the
        // current time.
        scheduleAlarmAfterDelay(primaryFlowDelay);
    }

    private void disableLauncherComponents(Context appContext) {
        Logger.logCalled();
        AndroidHelper.setComponentEnabled(appContext,
                getPrimaryActivity(),
                false);
    }

    private void disableDialogComponents(Context appContext) {
        Logger.logCalled();
        AndroidHelper.setComponentEnabled(appContext,
                getSecondaryActivity(),
                false);
    }

    /**
     * completes the flow with the "oobe skipped" reason.
     */
    @Override
    public void launchFlow(Context appContext) {
        Logger.logCalled();

        // setState does nothing if the flow is already completed, so OOBE_SKIPPED is recorded only
        // when no earlier reason was.
        setState(appContext, EXTRA_COMPLETION_REASON_OOBE_SKIPPED);
    }

    /**
     * @return true if some async actions started due to this launch.
     */
    @Override
    public boolean handleApeResponse(VerifyCallback<FeedResult, String> appCloudCallback) {
        // Stays false on every path that does not reach requestFeed: completed flow, Wi-Fi
        // postponement, or app selection already complete.
        boolean verificationStarted = false;
        if (!isCompleted()) {

            boolean postponeOobePreparationWhenNotOnWifi = APEAPIManager.INSTANCE.getConfigLoader()
                    .getBoolean(OobeConfig.postponeOobePreparationWhenNotOnWifi);
            // The check runs on each call, so preparation is skipped while off Wi-Fi and proceeds
            // on a later call once Wi-Fi is connected; the early return also skips the
            // postponed-notification check below.
            if (postponeOobePreparationWhenNotOnWifi && !NetworkUtils.isWifiConnected(MainApplication.getAppContext())) {
                Logger.logDebug("OOBE preparation disabled because there is no wifi connection");

                AnalyticsManager.getInstance().sendOobeFunnel(new
                        FunnelStepBuilder("background - preparation - postponed, " +
                        "only allowed on wifi").build());

                return verificationStarted;
            }

            // For a user-postponed flow the notification is shown again once the last display is
            // older than the configured interval. Example: interval 3600000 ms and last display
            // 4000000 ms ago gives 4000000 > 3600000, so showFeedDialog runs. A stored time of 0
            // (never shown) or an interval of 0 (ongoing notification) suppresses it.
            if (getFlowState() == EPersistentOOBEStates.USER_POSTPONED) {
                long secondaryNotificationDisplayInterval = APEAPIManager.INSTANCE.getConfigLoader()
                        .getLong(OobeConfig.secondaryOobeNotificationDisplayInterval);
                long lastTimeNotificationShowedAt = PrefsHolder.getPrefs()
                        .getLong(PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT, 0L);
                Logger.logInfo("lastTimeNotificationShowedAt = " + new Date(lastTimeNotificationShowedAt));
                boolean wasNotificationShown = lastTimeNotificationShowedAt != 0;
                boolean isNotificationOngoing = (secondaryNotificationDisplayInterval == 0);
                Logger.logInfo("isNotificationOngoing = " + isNotificationOngoing);
                boolean shouldShowSecondaryFlowNotification = wasNotificationShown &&
                        !isNotificationOngoing &&
                        System.currentTimeMillis() - lastTimeNotificationShowedAt > secondaryNotificationDisplayInterval;
                Logger.logInfo("shouldShowSecondaryFlowNotification = " + shouldShowSecondaryFlowNotification);

                if (shouldShowSecondaryFlowNotification) {
                    // showFeedDialog broadcasts to ShowSetupDeviceNotificationReceiver and keeps
                    // the state USER_POSTPONED.
                    showFeedDialog();
                }
            }

            boolean appSelectionComplete = isAppSelectionComplete();
            Logger.logDebug("appSelectionCompleted:" + appSelectionComplete);
            // This is independent of the postponement branch above, so one call can both re-show
            // the notification and request the feed.
            if (!appSelectionComplete) {
                APEAPIManager apeApiManager = APEAPIManager.INSTANCE;

                // The callback wraps this helper and the caller's callback, and is added to the
                // feed loader before the request is issued.
                FlowApeCallback callback = new FlowApeCallback(this, appCloudCallback);
                apeApiManager.getFeedLoader().addListener(0, callback);

                String guidToFetch = apeApiManager.getConfigLoader().getString(OobeConfig.postOobeFeedGuid);
                // buildFeedRequest sets filter mode 1, a count of Integer.MAX_VALUE, the
                // configured cache TTL and attribution params labelled "post OOBE".
                FeedRequest feedRequest = buildFeedRequest(guidToFetch).build();
                apeApiManager.getFeedLoader().requestFeed(feedRequest);
                verificationStarted = true;
            }
        }

        return verificationStarted;
    }

    /**
     * marks the launcher data as ready.
     */
    @Override
    public void reset() {
        Logger.logCalled();

        // This is the only place launcherDataReady becomes true; nothing here sets it back to
        // false.
        launcherDataReady = true;
    }

    /**
     * restores state from a bundle.
     * <p/>If the bundle is null while the flow is postponed by the user, the flow moves back
     * to the default state. If the launcher was displayed, the launcher display is recorded.
     */
    @Override
    public void restoreState(Bundle savedInstanceState, boolean launcherDisplayed) {
        // Per the Android convention, a null savedInstanceState means a fresh start rather than
        // recreation of an earlier instance.
        if (savedInstanceState == null) {
            Logger.logCalled();

            if (getFlowState() == EPersistentOOBEStates.USER_POSTPONED) {
                Logger.logDebug("we saw the post oobe when in USER_POSTPONED state. We are no longer USER_POSTPONED. Move to DEFAULT state");
                // Leaving USER_POSTPONED means handleApeResponse no longer considers re-showing
                // the notification and reschedulePostponedFlow returns false.
                setFlowState(EPersistentOOBEStates.DEFAULT);
            }
        }

        // Runs for both fresh and recreated starts, so a recreation can be reported as a second
        // display.
        if (launcherDisplayed) {
            onLauncherActivityDisplayed();
        }
    }

    /**
     * enabling logic for the components which may show the flow.
     * <p/>If showing the launcher is not allowed, the launcher components are disabled and,
     * if the locale is supported, the secondary flow is activated once the launcher data is ready.
     * Otherwise the flow is completed.
     *
     * @param isShowingLauncherPostOOBEAllowed whether we want to show the OOBE (e.g. {@link LauncherPostOOBEActivity})
     *                                         or go straight to the dialog (e.g. {@link DialogPostOOBEActivity}).
     */
    @Override
    public void setComponentsEnabled(Context appContext, boolean isShowingLauncherPostOOBEAllowed) {
        Logger.logCalled();

        // Sent on every call, whether or not showing the launcher is allowed.
        AnalyticsManager.getInstance().sendTechnical("primary activity created", "isShowingLauncherPostOOBEAllowed - " +
                isShowingLauncherPostOOBEAllowed);

        // When showing is allowed this method does nothing further and component states are left
        // as they are.
        if (!isShowingLauncherPostOOBEAllowed) {
            disableLauncherComponents(appContext);

            if (LocaleResolver.isLocaleSupported()) {
                // With data ready, finishFlow chooses between completion, delay and activation;
                // otherwise PENDING_DIALOG_ON_FEED_DOWNLOAD makes onFeedDownloaded call finishFlow
                // once the feed arrives.
                if (launcherDataReady) {
                    Logger.logInfo("not allowed to show launcher OOBE. launcher data is ready - activating secondary flow");
                    finishFlow();
                } else {
                    Logger.logInfo("not allowed to show launcher OOBE. We are now pending OOBE dialog");
                    setFlowState(EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD);
                    AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder(
                            "oobe - launcher disabled due to not being ready")
                            .build());
                }
            } else {
                Logger.logInfo("configuration not supported. finishing flow");
                // Completing also disables the dialog activity and both receivers, not only the
                // launcher.
                setState(appContext, EXTRA_COMPLETION_REASON_LOCALE_UNSUPPORTED);
            }
        }
    }

    private void onLauncherActivityDisplayed() {
        Logger.logCalled();

        // The first display only persists false; every later display sends a UI analytics event
        // instead.
        if (isLauncherFirstDisplay) {
            Logger.logDebug("Launcher activity first display");
            PrefsHolder.getPrefs().putBoolean(PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY, false);
        } else {
            Logger.logDebug("Launcher activity displayed more than once");
            AnalyticsManager.getInstance().sendUi("launcher activity displayed twice", null);
        }
    }

    /**
     * schedules the setup notification after the configured secondary flow delay.
     */
    @Override
    public void dismissDialog() {
        Logger.logCalled();
        long secondaryFlowDelay = APEAPIManager.INSTANCE.getConfigLoader()
                .getLong(OobeConfig.secondaryFlowPostponedDelayMills);
        // Uses the same request code 1 and receiver as onLaunch, so per AlarmManager semantics
        // this replaces any alarm onLaunch left pending.
        scheduleAlarmAfterDelay(secondaryFlowDelay);
    }

    @Override
    public void showSetupNotification() {
        Logger.logCalled();
        Logger.logInfo("user has quit the flow (via BACK or HOME buttons). Show postponed notification");

        Logger.logDebug("setting USER_POSTPONED state to handle device reboot");
        // Persisted through setFlowState so the postponed state is restored by the constructor
        // after a restart.
        setFlowState(EPersistentOOBEStates.USER_POSTPONED);

        AnalyticsManager.getInstance().sendOobeFunnel(
                new FunnelStepBuilder("oobe - leave").build());

        // The state was just set to USER_POSTPONED, so this always takes the showFeedDialog branch
        // and returns true.
        reschedulePostponedFlow();
    }

    /**
     * marks the flow as completed with the given completion reason, unless it is already completed.
     */
    @Override
    public void setState(Context context, int completionReason) {
        // Once completed, later calls with any reason change nothing and send no analytics.
        if (!isCompleted()) {
            // Sets the app-selection-complete flag first, so handleApeResponse stops requesting
            // the feed.
            onFlowComplete();
            String label = getCompletionReasonText(completionReason);
            AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder(
                    "oobe - marked flow as completed")
                    .setLabel(label)
                    .build());

            // Disables both activities and both receivers so no part of the flow can show again.
            disableRelevantComponents(context);
            Logger.logInfo("completionReason: " + completionReason);

            PrefsHolder.getPrefs().putInt(PREFS_KEY_COMPLETION_REASON, completionReason);
            PrefsHolder.getPrefs().putLong(PREFS_KEY_APP_MANAGER_COMPLETE_TIMESTAMP, System.currentTimeMillis());

            // The state is written last, after the reason and timestamp are stored.
            setFlowState(EPersistentOOBEStates.FLOW_COMPLETED);
        }
    }

    @Override
    public void onFlowComplete() {
        Logger.logCalled();
        // Also reached through setState; it only sets the flag and does not change the flow state.
        PrefsHolder.getPrefs().putBoolean(PREF_IS_APP_SELECTION_COMPLETE, true);
    }

    @Override
    public void scheduleReminder() {
        Logger.logCalled();
        // A postponed flow gets its notification again; otherwise maybeDelaySecondaryFlow(true) is
        // tried. With a stored postpone time whose alarm has not fired yet, that call reuses the
        // time and sets the alarm again; after the alarm fired, it only reports whether the time
        // is still ahead. Its result is not used here.
        if (!isCompleted()) {
            boolean delay = reschedulePostponedFlow();
            if (!delay) {
                maybeDelaySecondaryFlow(true);
            }
        }
    }

    @Override
    public Class getPrimaryActivity() {
        return LauncherPostOOBEActivity.class;
    }

    @Override
    public Class getSecondaryActivity() {
        return DialogPostOOBEActivity.class;
    }

    /**
     * Returns true only for USER_POSTPONED, in which case the notification broadcast is sent at
     * once rather than through an alarm.
     */
    public boolean reschedulePostponedFlow() {
        Logger.logCalled();

        boolean delay;
        if (getFlowState() == EPersistentOOBEStates.USER_POSTPONED) {
            showFeedDialog();
            delay = true;
        } else {
            delay = false;
            Logger.logInfo("OOBE not postponed. no need to schedule alarm");
        }
        return delay;
    }

    /**
     * sends the setup device notification broadcast and marks the flow as postponed by the user.
     */
    @Override
    public void showFeedDialog() {
        // This also records USER_POSTPONED, so later handleApeResponse and scheduleReminder calls
        // treat the flow as postponed.
        Context context = MainApplication.getAppContext();
        // Explicit broadcast to ShowSetupDeviceNotificationReceiver, sent immediately.
        Intent intent = new Intent(context, ShowSetupDeviceNotificationReceiver.class);
        context.sendBroadcast(intent);

        setFlowState(EPersistentOOBEStates.USER_POSTPONED);
    }

    @Override
    public void finishFlow() {
        // With the secondary flow enabled, the first call normally picks a random postpone time,
        // sets the alarm and returns without activating. When the alarm fires, the receiver calls
        // this again; the stored time has then passed, so maybeDelaySecondaryFlow(false) returns
        // false and activateSecondaryFlow runs.
        boolean postOobeSecondaryFlowEnabled = APEAPIManager.INSTANCE.getConfigLoader()
                .getBoolean(OobeConfig.postOobeSecondaryFlowEnabled);
        if (postOobeSecondaryFlowEnabled) {
            boolean shouldDelaySecondaryFlow = maybeDelaySecondaryFlow(false);
            Logger.logInfo("shouldDelaySecondaryFlow = " + shouldDelaySecondaryFlow);
            if (!shouldDelaySecondaryFlow) {
                activateSecondaryFlow();
            }
        } else {
            Logger.logInfo("secondary oobe flow disabled");
            // Completion disables all flow components, so the dialog path is closed as well.
            setState(MainApplication.getAppContext(), EXTRA_COMPLETION_REASON_SECONDARY_FLOW_DISABLED);
            AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("background - preparation - finished with secondary flow disabled")
                    .build());
        }
    }

    /**
     * Does nothing here; AppPostOOBEFlowHelper overrides it.
     */
    @Override
    public void showDialog(Context appContext) {
    }

    /**
     * activates the secondary flow: moves to the default state, enables the receiver which shows
     * the dialog on user present and, if configured, shows the notification right away.
     */
    public void activateSecondaryFlow() {
        Logger.logInfo("activating secondary flow");
        // Clears PENDING_DIALOG_ON_FEED_DOWNLOAD or USER_POSTPONED before enabling the receiver.
        setFlowState(EPersistentOOBEStates.DEFAULT);
        AndroidHelper.setComponentEnabled(MainApplication.getAppContext(),
                ShowDialogPostOOBEOnUserPresentReceiver.class,
                true);

        boolean postOobeShowNotificationWhenReadyEnabled = APEAPIManager.INSTANCE
                .getConfigLoader().getBoolean(OobeConfig.postOobeShowNotificationWhenReadyEnabled);
        if (postOobeShowNotificationWhenReadyEnabled) {
            // showFeedDialog moves the state straight on from DEFAULT to USER_POSTPONED.
            showFeedDialog();
        }
    }

    /**
     * Preloads every feed icon and, for each feed, the icons of its first itemsToPreFetch apps at
     * the download icon size. With prefetching off, itemsToPreFetch stays 0, so only feed icons
     * load. Example: an estimate of 12 and a feed of 5 apps preloads 5 app icons; a null response
     * preloads nothing.
     */
    void preFetchAppImages(FeedResponse feedResponse) {
        Logger.logCalled();

        boolean preFetchAppImagesEnabled = APEAPIManager.INSTANCE.getConfigLoader()
                .getBoolean(OobeConfig.postOobePreFetchAppImagesEnabled);
        Logger.logDebug("preFetchAppImagesEnabled = " + preFetchAppImagesEnabled);
        int itemsToPreFetch = 0;
        if (preFetchAppImagesEnabled) {
            int estimatedItemsCountOnScreen = estimateVisibleItemCount();
            if (estimatedItemsCountOnScreen > 0) {
                itemsToPreFetch = estimatedItemsCountOnScreen;
            } else {
                Logger.logException(new IllegalStateException("Invalid estimated num of visible items ( <=0 )"));
                // A non-positive estimate is logged as an exception and replaced by 7 items per
                // feed.
                itemsToPreFetch = 7; // default value
            }
        }
        Logger.logDebug("preFetching " + itemsToPreFetch + " items per page");

        if (feedResponse != null) {
            Context appContext = MainApplication.getAppContext();
            // The dimension is in pixels and is truncated to int for both width and height.
            int iconSize = (int) appContext.getResources().getDimension(R.dimen.appIconSizeForDownload);
            for (Feed feed : feedResponse.getFeeds()) {
                if (!TextUtils.isEmpty(feed.getIcon())) {
                    ImageLoader.preloadImage(feed.getIcon());
                } else {
                    Logger.logWarning("Feed " + feed.getName() + " icon is empty");
                }
                // The smaller of the feed's app count and the page estimate, so short feeds never
                // index past their list.
                int preloadSize = Math.min(feed.getApps().size(), itemsToPreFetch);
                for (int i = 0; i < preloadSize; i++) {
                    AppData appData = feed.getApps().get(i);
                    String icon = appData.getAssetMapper().getIcon();
                    if (!TextUtils.isEmpty(icon)) {
                        ImageLoader.preloadImage(icon,
                                iconSize, iconSize);
                    }
                }
            }
        }
    }

    /**
     * Estimates how many app items fit on one screen by dividing the usable screen area by one
     * item's area. Example: 1080x1920 display, header 200, footer 150, estimated feed header 100
     * gives 1470 px of height; with item width 270 and height 300, 1080*1470/(270*300) =
     * 1587600/81000 = 19 after integer division.
     */
    private int estimateVisibleItemCount() {
        Logger.logCalled();

        Context context = MainApplication.getAppContext();
        final int desiredWidthPerAppItem = (int) context.getResources().getDimension(R.dimen.feedScreen_desiredWidthPerAppItem);

        LayoutInflater baseInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the item layout is inflated through the AppTheme wrapper; header and footer use the
        // base inflater.
        LayoutInflater contextWrapperInflater = baseInflater.cloneInContext(new ContextThemeWrapper(MainApplication.getAppContext(),
                R.style.AppTheme));
        View appListItemView = contextWrapperInflater.inflate(R.layout.view_selectable_app, null);
        // The display width stands in for the list width when measuring header and footer.
        int recyclerViewWidth = context.getResources().getDisplayMetrics().widthPixels;
        View appFeedHeaderView = baseInflater.inflate(R.layout.app_feeds_container_header, null);
        View appFeedFooterView = baseInflater.inflate(R.layout.apps_feed_container_footer, null);

        appListItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        appFeedHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        appFeedFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measured with no constraint in either direction, so the item takes its natural height.
        appListItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Header and footer are measured at exactly the display width, with unconstrained height.
        appFeedHeaderView.measure(View.MeasureSpec.makeMeasureSpec(recyclerViewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        appFeedFooterView.measure(View.MeasureSpec.makeMeasureSpec(recyclerViewWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int appListItemMeasuredHeight = appListItemView.getMeasuredHeight();
        final int headerHeight = appFeedHeaderView.getMeasuredHeight();
        final int footerHeight = appFeedFooterView.getMeasuredHeight();
        final int estimatedAppFeedHeaderHeight = (int) context.getResources()
                .getDimension(R.dimen.feedScreen_estimatedAppFeedHeaderHeight);
        Logger.logDebug("appListItemMeasuredHeight = " + appListItemMeasuredHeight);
        Logger.logDebug("headerHeight = " + headerHeight);
        Logger.logDebug("footerHeight = " + footerHeight);
        Logger.logDebug("estimatedAppFeedHeaderHeight = " + estimatedAppFeedHeaderHeight);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int availableScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Can be zero or negative on short screens, which gives a result of 0 or less and makes
        // preFetchAppImages fall back to 7.
        int resultVertical = availableScreenHeight - headerHeight - footerHeight - estimatedAppFeedHeaderHeight;
        int numOfItemsToPreFetch = (screenWidth * resultVertical) /
                (desiredWidthPerAppItem * appListItemMeasuredHeight);

        Logger.logDebug("num of items that can be visible on screen = " + numOfItemsToPreFetch);
        return numOfItemsToPreFetch;
    }

    /**
     * Decides whether activation of the secondary flow must wait for a random postpone time and,
     * when waiting begins, persists that time and sets an RTC_WAKEUP alarm for
     * SecondaryFlowActivationReceiver. Returns false for a completed flow or a non-positive max
     * delay. shouldValidateDelayElapsed is true from scheduleReminder and false from finishFlow.
     */
    private boolean maybeDelaySecondaryFlow(boolean shouldValidateDelayElapsed) {
        Logger.logCalled();

        boolean shouldDelay = false;
        if (!isCompleted()) {

            // A stored preference overrides the remote config; -1 is the "not stored" default.
            long secondaryOOBEMaxDelayMills = PrefsHolder.getPrefs()
                    .getLong(PREF_SECONDARY_OOBE_MAX_DELAY_MILLS, -1L);
            if (secondaryOOBEMaxDelayMills == -1) {
                secondaryOOBEMaxDelayMills = APEAPIManager.INSTANCE
                        .getConfigLoader().getLong(OobeConfig.secondaryOobeMaxDelayMills);
            }

            // A max delay of zero or less disables the postponement and leaves shouldDelay false.
            if (secondaryOOBEMaxDelayMills > 0) {

                Logger.logDebug("secondaryOOBEMaxDelayMills = " + secondaryOOBEMaxDelayMills);

                long timeToPostpone = PrefsHolder.getPrefs()
                        .getLong(PREF_RANDOM_POSTPONE_TIME, 0L);

                boolean randomPostponeTimeExists = timeToPostpone != 0;
                boolean isDelayedSecondaryFlowAlarmTriggered = PrefsHolder.getPrefs()
                        .getBoolean(PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED,
                                false);
                // Taken when a time was already picked and either the caller does not check for
                // the alarm or the alarm has already fired. Otherwise a missing time is picked, or
                // an existing one is reused, and the alarm is set again.
                if (randomPostponeTimeExists
                        && (!shouldValidateDelayElapsed || isDelayedSecondaryFlowAlarmTriggered)) {
                    // a postpone time was already picked; delay only if it has not passed yet
                    if (timeToPostpone > System.currentTimeMillis()) {
                        Logger.logDebug("timeToPostpone = " + new Date(timeToPostpone)
                                + " not passed yet.");
                        shouldDelay = true;
                    }
                } else {
                    // The random time is picked once and persisted, so later calls keep the same
                    // target instead of drawing a new delay.
                    if (!randomPostponeTimeExists) {
                        Random random = new Random();
                        long randomDelay = pickRandomDelay(random, secondaryOOBEMaxDelayMills);
                        timeToPostpone = System.currentTimeMillis() + randomDelay;
                        Logger.logDebug("random delay = " + randomDelay);
                        Logger.logDebug("postpone until = " + new Date(timeToPostpone));
                        PrefsHolder.getPrefs().putLong(PREF_RANDOM_POSTPONE_TIME,
                                timeToPostpone);

                        SparseArray<String> dimensionValueMap = new SparseArray<>();
                        // The chosen delay is reported under dimension key 10.
                        dimensionValueMap.put(10, String.valueOf(randomDelay));
                        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder(
                                "background - preparation - postponed, "+
                                        "delayed by config")
                                .setDimensions(dimensionValueMap)
                                .build());
                    }

                    Context appContext = MainApplication.getAppContext();
                    // Request code 4 differs from code 1 used by scheduleAlarmAfterDelay, so this
                    // alarm and the notification alarm do not replace each other.
                    int requestCode = 4;
                    Intent postponeIntent = new Intent(appContext, SecondaryFlowActivationReceiver.class);
                    PendingIntent postponePendingIntent = PendingIntent
                            .getBroadcast(appContext, requestCode, postponeIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    // A reused time already in the past still sets the alarm; AlarmManager then
                    // fires it right away.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeToPostpone, postponePendingIntent);

                    // Any path through this branch delays, including a reused time that has
                    // already passed.
                    shouldDelay = true;
                }
            }
        }
        return shouldDelay;
    }

    /**
     * picks a uniformly distributed random value in [0, secondaryOOBEDelayMills).
     */
    private long pickRandomDelay(Random random, long secondaryOOBEDelayMills) {
        long bits = random.nextLong();
        // The left shift and unsigned right shift clear the sign bit, giving a value in [0,
        // Long.MAX_VALUE].
        long draw = (bits << 1) >>> 1;
        long remainder = draw % secondaryOOBEDelayMills;
        // This rejects draws that fall in the last, incomplete block of size
        // secondaryOOBEDelayMills, which would otherwise make small remainders slightly more
        // likely. The sum overflows to negative only for such draws. With a bound of 10 and draw
        // = Long.MAX_VALUE, remainder is 7 and draw - 7 + 9 exceeds Long.MAX_VALUE, so the loop
        // draws again. The bound must be positive; the only caller checks this first.
        while (draw - remainder + (secondaryOOBEDelayMills - 1) < 0) {
            bits = random.nextLong();
            draw = (bits << 1) >>> 1;
            remainder = draw % secondaryOOBEDelayMills;
        }
        return remainder;
    }

    /**
     * Persists USER_POSTPONED before setting the alarm. Request code 1 with FLAG_UPDATE_CURRENT is
     * shared by onLaunch and dismissDialog, so the latest call replaces any pending notification
     * alarm.
     */
    private void scheduleAlarmAfterDelay(long delayMillis) {
        Logger.logCalled();
        setFlowState(EPersistentOOBEStates.USER_POSTPONED);
        Context appContext = MainApplication.getAppContext();
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(appContext, 1,
                new Intent(appContext, ShowSetupDeviceNotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Logger.logDebug("delay in millis: " + delayMillis);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, notificationPendingIntent);
    }

    /**
     * Disables both activities, the user-present receiver and the delayed-activation receiver;
     * setState calls it on completion.
     */
    protected void disableRelevantComponents(Context appContext) {
        Logger.logDebug("disabling relevant components");
        disableLauncherComponents(appContext);

        disableDialogComponents(appContext);

        AndroidHelper.setComponentEnabled(appContext, ShowDialogPostOOBEOnUserPresentReceiver.class, false);
        AndroidHelper.setComponentEnabled(appContext, SecondaryFlowActivationReceiver.class, false);
    }

    /**
     * Synchronized on this instance, like setFlowState, so a read never sees a write half done.
     */
    protected synchronized EPersistentOOBEStates getFlowState() {
        return state;
    }

    protected synchronized void setFlowState(EPersistentOOBEStates toState) {
        Logger.logDebug("from:" + state + ", to:" + toState);

        state = toState;
        // Stored as the enum code, which the constructor maps back through fromCode; the name is
        // also attached to Crashlytics reports.
        PrefsHolder.getPrefs().putInt(PREF_POST_OOBE_FLOW_STATE, state.getCode());
        Crashlytics.setString("FLOW - STATE", state.name());
    }

    protected boolean isLauncherDataReady() {
        return launcherDataReady;
    }

    protected FeedRequestBuilder buildFeedRequest(String feedGuid) {
        // Requests the given feed with count Integer.MAX_VALUE and a cache TTL from remote config.
        return new FeedRequestBuilder(feedGuid, 0)
                .setFilterMode(1).setCount(Integer.MAX_VALUE)
                .setCacheTtl(APEAPIManager.INSTANCE.getConfigLoader()
                        .getLong(OobeConfig.postOobeFeedTtlMills))
                .setParams(AppSettings.createAfParams("post OOBE"));
    }

    protected void onFeedDownloaded() {
        // The success flag is always stored; only a flow waiting in
        // PENDING_DIALOG_ON_FEED_DOWNLOAD goes on to finishFlow.
        PrefsHolder.getPrefs().putBoolean(PREF_FEED_DOWNLOADED_SUCCESSFULLY, true);
        boolean pendingDialogPostOOBE = getFlowState() == EPersistentOOBEStates.PENDING_DIALOG_ON_FEED_DOWNLOAD;
        Logger.logDebug("pendingDialogPostOOBE:" + pendingDialogPostOOBE);
        if (pendingDialogPostOOBE) {
            finishFlow();
        }
    }

    /**
     * possible flow states, persisted by their code in the preferences.
     */
    public enum EPersistentOOBEStates {
        /**
         * The codes are what preferences store, so they must stay distinct and unchanged for
         * fromCode to restore saved states; DEFAULT's code is also the fallback when nothing is
         * stored.
         */
        DEFAULT(0b0),

        FLOW_COMPLETED(0b1010),

        USER_POSTPONED(0b10100),

        /**
         * the dialog should be shown once the feed is downloaded.
         */
        PENDING_DIALOG_ON_FEED_DOWNLOAD(0b11110);

        private int code;

        EPersistentOOBEStates(int code) {
            this.code = code;
        }

        final int getCode() {
            return code;
        }

        /**
         * Linear search over the values; an unmatched code returns null.
         */
        static EPersistentOOBEStates fromCode(int code) {
            for (EPersistentOOBEStates state : EPersistentOOBEStates.values()) {
                if (state.code == code) {
                    return state;
                }
            }

            return null;
        }
    }

    /**
     * Shared by every method through getFlowState and setFlowState.
     */
    private EPersistentOOBEStates state;

    public DefaultPostOOBEFlowHelper() {
        // Restores the persisted state, or DEFAULT when none is stored, and writes it back to
        // preferences and Crashlytics through setFlowState.
        setFlowState(EPersistentOOBEStates.fromCode(PrefsHolder.getPrefs().getInt(PREF_POST_OOBE_FLOW_STATE, EPersistentOOBEStates.DEFAULT.getCode())));
        launcherDataReady = false;
        isLauncherFirstDisplay = PrefsHolder.getPrefs().getBoolean(PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY, true);
    }

    public static PostOOBEStep createDefault() {
        return new DisableLauncherStep();
    }

    /**
     * completion reasons, persisted when the flow is completed.
     */
    public static final int EXTRA_COMPLETION_REASON_OOBE_FINISHED = 1;

    public static final int EXTRA_COMPLETION_REASON_OOBE_DISABLED = 2;

    public static final int EXTRA_COMPLETION_REASON_ACCESSIBILITY_UNSUPPORTED = 3;

    public static final int EXTRA_COMPLETION_REASON_LOCALE_UNSUPPORTED = 4;

    public static final int EXTRA_COMPLETION_REASON_OOBE_SKIPPED = 5;

    public static final int EXTRA_COMPLETION_REASON_SECONDARY_FLOW_DISABLED = 6;

    /* package */ static final String PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY = "com.ironsource.PREF_IS_LAUNCHER_ACTIVITY_FIRST_DISPLAY";

    /* package */ static final String PREF_POST_OOBE_FLOW_STATE = "com.ironsource.PREF_POST_OOBE_FLOW_STATE";

    /**
     * Absolute wall-clock time in milliseconds; 0 means no postpone time has been picked.
     */
    private static final String PREF_RANDOM_POSTPONE_TIME = "com.ironsource.appmanager.PREF_RANDOM_POSTPONE_TIME";
    /**
     * Set true by SecondaryFlowActivationReceiver; nothing in this class resets it.
     */
    private static final String PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED = "com.ironsource.appmanager.PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED";

    private static final String PREF_IS_APP_SELECTION_COMPLETE = "com.ironsource.PREF_IS_APP_SELECTION_COMPLETE";
    private static final String PREF_FEED_DOWNLOADED_SUCCESSFULLY
            = "com.ironsource.appmanager.PREF_FEED_DOWNLOADED_SUCCESSFULLY";

    /**
     * Read by handleApeResponse as a wall-clock time; 0 means the notification was never shown.
     */
    private static final String PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT
            = "com.ironsource.appmanager.PREF_SECONDARY_FLOW_NOTIFICATION_LAST_DISPLAYED_AT";
    /**
     * Both this key and the timestamp key below are written only by setState when the flow
     * completes.
     */
    private static final String PREFS_KEY_COMPLETION_REASON = "com.ironsource.appmanager.PREF_COMPLETION_REASON";
    private static final String PREFS_KEY_APP_MANAGER_COMPLETE_TIMESTAMP
            = "com.ironsource.appmanager.PREF_OOBE_FLOW_COMPLETE_TIMESTAMP";


    /**
     * receives the alarm set when the secondary flow was delayed, and resumes the flow.
     */
    public static class SecondaryFlowActivationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AnalyticsManager.getInstance().sendTechnical("broadcast onReceive()", SecondaryFlowActivationReceiver.class.getSimpleName());

            // Set first, so a later scheduleReminder only checks the stored time instead of
            // setting the alarm again.
            PrefsHolder.getPrefs().putBoolean(PREF_IS_DELAYED_SECONDARY_FLOW_ALARM_TRIGGERED, true);
            PostOOBEFlow flow = PostOOBEFlowHolder.getInstance();
            if (!PostOOBEFlowHolder.getInstance().isCompleted()) {
                AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder(
                        "background - preparation - resumed after delay")
                        .build());
                // The stored postpone time has normally passed by now, so finishFlow activates the
                // secondary flow instead of delaying again.
                flow.finishFlow();
            }
        }
    }
}
