package com.ironsource.appmanager.ui.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.ironsource.appmanager.app.OffersLauncher;
import com.ironsource.appmanager.app.OobeNotifications;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AccessibilityHelper;
import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.ui.interfaces.FlowListener;
import com.ironsource.appmanager.ui.activities.postoobe.PostOobeBaseActivity;
import com.ironsource.appmanager.ui.activities.postoobe.ScreenFlow;

/**
 * UI manager for Post OOBE flow where it will be shown as a Dialog.
 *
 * This implementation is only concerned with UI; the flow itself is provided by the screen flow.
 */
public class DialogPostOOBEActivity extends PostOobeBaseActivity implements FlowListener {

    /**
     * Set in onUserLeaveHint and cleared in onResume and onStop. This lets onStop report only
     * stops caused by the user leaving.
     */
    private boolean userLeftApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logCalled();

        // Only on first creation; a recreated activity would log the same notification click
        // again.
        if (savedInstanceState == null) {
            handleNotificationIntent(getIntent());
        }
        // override default animation
        overridePendingTransition(0, 0);

        // false marks the dialog entry point; LauncherPostOOBEActivity passes true.
        PostOOBEFlowHolder.getInstance().restoreState(savedInstanceState, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userLeftApp = false;

        // Notification 1 is cancelled only when the helper returns false. Otherwise it stays in
        // place.
        if (!AccessibilityHelper.finishIfAccessibilityEnabled(this)) {
            // clean up the notification now that the activity is shown.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // checked in onStop to know that the user left the app.
        userLeftApp = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logCalled();

        // Reports only while the flow is unfinished. The flag is reset so a later stop without a
        // new leave hint does not report again.
        if (!screenFlow.isFinished() && userLeftApp) {
            userLeftApp = false;
            PostOOBEFlowHolder.getInstance().showSetupNotification();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logCalled();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The notification click is logged before the flow handles the new intent.
        handleNotificationIntent(intent);
        screenFlow.handleIntent(intent);
    }

    @Override
    protected void onFlowFinished() {
        super.onFlowFinished();
        PostOOBEFlowHolder.getInstance().setState(this, DefaultPostOOBEFlowHelper.EXTRA_COMPLETION_REASON_OOBE_FINISHED);
    }

    @Override
    protected boolean shouldShowActivity() {
        // this activity should always show.
        return true;
    }

    @Override
    protected ScreenFlow createScreenFlow(Bundle savedInstanceState) {
        return OffersLauncher.createFlow(this, savedInstanceState, "secondary");
    }

    @Override
    protected String getScreenTag() {
        return "secondary";
    }

    /**
     * If the intent came from a notification, report the click.
     *
     * @param intent to test for notification.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent.getBooleanExtra("com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION", false)) {
            OobeNotifications.logNotificationClicked();
        }
    }
}
