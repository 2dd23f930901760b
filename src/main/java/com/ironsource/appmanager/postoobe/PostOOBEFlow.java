package com.ironsource.appmanager.postoobe;

import android.content.Context;
import android.os.Bundle;

import com.ironsource.apeapi.api.FeedResult;
import com.ironsource.apeapi.internal.callback.VerifyCallback;

/**
 * Interface for the post OOBE flow execution.
 */
public interface PostOOBEFlow {

    /**
     * Launch the flow
     */
    void launchFlow(Context context);

    /**
     * Mark the flow completed with the given completion reason
     */
    void setState(Context context, int completionReason);

    /**
     * Start/Stop the components for the flow
     */
    void setComponentsEnabled(Context context, boolean isShowingLauncherPostOOBEAllowed);

    void restoreState(Bundle savedInstanceState, boolean launcherDisplayed);

    /**
     * Check if the flow is currently running
     */
    boolean isFlowActive();

    /**
     * Handle the feed response from APE
     */
    boolean handleApeResponse(VerifyCallback<FeedResult, String> callback);

    /**
     * Show dialog with feed to user
     */
    void showDialog(Context context);

    void onLaunch(Context context);

    /**
     * Returns true if the last stage was reached - no more user interaction is needed in the flow
     */
    boolean isCompleted();

    /**
     * Reset the state of the flow to its beginning
     */
    void reset();

    /**
     * Hide a displayed dialog
     */
    void dismissDialog();

    void showSetupNotification();

    void onFlowComplete();

    /**
     * The primary activity is used for the launcher enable check and the secondary one for the
     * dialog and notification entry points.
     */
    Class getPrimaryActivity();

    Class getSecondaryActivity();

    void showFeedDialog();

    void finishFlow();

    /**
     * Called from the boot-completed handler, so it runs again after every device boot.
     */
    void scheduleReminder();
}
