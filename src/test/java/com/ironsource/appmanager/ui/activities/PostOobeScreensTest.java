/*
 * Exercises the post-OOBE entry activities under Robolectric: LauncherPostOOBEActivity,
 * DialogPostOOBEActivity and AppDrawerOOBEActivity. Each one picks an intro fragment, loads the
 * feed and then either moves on to the feeds screen or finishes. Tests set server config before
 * prepare() and switch server.setFailing to move the intro between its error layout and its ready
 * state. They then read views, fragments found by tag, notification 1, the next alarm and the
 * flow's completion state. Loading is waited out with await, and idle drains the main looper after
 * clicks that post work, so the following assertions see that work done.
 */
package com.ironsource.appmanager.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.receivers.ShowSetupDeviceNotificationReceiver;
import com.ironsource.appmanager.ui.fragments.PrimaryIntroFragment;
import com.ironsource.appmanager.ui.fragments.ReturningUserIntroFragment;
import com.ironsource.appmanager.ui.fragments.SecondaryIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;

/** The entry screens and the step from the intro to the feeds screen and back. */
@RunWith(RobolectricTestRunner.class)
public class PostOobeScreensTest extends FreshProcess {

    /**
     * Shadowed below; getNotification(1) is how the tests see whether the setup notification is
     * posted.
     */
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);

    /**
     * Checks only the view's own visibility, so a VISIBLE view inside a hidden parent still counts
     * as shown; a missing id throws.
     */
    private static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null once the fragment has been removed, which the back-navigation checks rely on.
     */
    private static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The activity disables its own launcher component when the flow may not run; this reads that
     * state from the package manager.
     */
    private boolean launcherDisabled() {
        return componentState(LauncherPostOOBEActivity.class) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Reads the component targeted by the alarm the shadow reports as next, so the postpone checks
     * assume no other alarm comes first.
     */
    private String nextAlarmReceiver() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void launcherShowsTheIntroAndContinueOpensTheFeedsScreen() throws Exception {
        // prepare() runs first so that launcher data exists; without it the activity finishes at
        // once, as the next test shows.
        prepare();
        LauncherPostOOBEActivity a = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        assertTrue(fragment(a, "TAG_INTRO_FRAGMENT") instanceof PrimaryIntroFragment);
        // The continue button is expected only after the feed has loaded, so the test waits for
        // it.
        await(() -> shown(a, R.id.intro_continueButton));
        assertEquals(a.getString(R.string.intro_title), text(a, R.id.intro_welcomeTV));
        assertFalse(shown(a, R.id.intro_errorLayout));

        a.findViewById(R.id.intro_continueButton).performClick();
        idle();
        assertTrue(fragment(a, "TAG_APP_FEEDS_CONTAINER_FRAGMENT").isVisible());

        a.onBackPressed(); // first page of the feeds: back to the intro
        idle();
        // Back from the first feed page removes the container fragment rather than moving the
        // pager.
        assertNull(fragment(a, "TAG_APP_FEEDS_CONTAINER_FRAGMENT"));
        assertTrue(fragment(a, "TAG_INTRO_FRAGMENT").isVisible());
        a.onBackPressed(); // the primary intro keeps the user
        assertFalse(a.isFinishing());
    }

    @Test
    public void launcherNotAllowedDisablesItselfAndArmsTheSecondaryFlowOrCompletesIt() throws Exception {
        // launcher data not ready yet
        LauncherPostOOBEActivity a = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        // Built before prepare(), the activity finds no data, finishes and disables its launcher
        // component.
        assertTrue(a.isFinishing());
        assertNull(fragment(a, "TAG_INTRO_FRAGMENT"));
        assertTrue(launcherDisabled());
        prepare(); // the feed arrives: the secondary flow shows its notification (config: when ready)
        assertNotNull(notifications.getNotification(1));
        // Posting the notification leaves the flow open for the user.
        assertFalse(PostOOBEFlowHolder.getInstance().isCompleted());

        // unsupported locale: the flow is completed
        Locale.setDefault(Locale.JAPAN);
        // Same build as above; only the default locale differs, and the flow is now recorded as
        // completed with reason 4.
        a = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(4, completionReason());
    }

    @Test
    public void introShowsTheErrorScreenRetriesAndOpensTheTerms() throws Exception {
        server.putConfig("postOOBEFeedTTLMills", -1L); // no cached feed
        prepare();
        // Failing is switched on after prepare, so preparation succeeds but the intro's own load
        // fails.
        server.setFailing(true);
        LauncherPostOOBEActivity a = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        await(() -> shown(a, R.id.intro_errorLayout));
        assertFalse(shown(a, R.id.intro_footerLayout));
        // The error state also repaints the root layout with the error_background color.
        assertEquals(ContextCompat.getColor(a, R.color.error_background),
                ((ColorDrawable) a.findViewById(R.id.intro_rootLayout).getBackground()).getColor());

        // With the server answering again, Try again reloads and replaces the error layout with
        // the ready intro.
        server.setFailing(false);
        a.findViewById(R.id.intro_error_tryAgainButton).performClick();
        await(() -> shown(a, R.id.intro_continueButton));
        assertFalse(shown(a, R.id.intro_errorLayout));

        // config: the terms link sits in the disclaimer
        assertFalse(shown(a, R.id.intro_termsButton));
        TextView disclaimer = (TextView) a.findViewById(R.id.intro_continueButtonDisclaimer);
        Spanned spanned = (Spanned) disclaimer.getText();
        // The first ClickableSpan in the disclaimer is taken as the terms link, and its text must
        // equal intro_termsButton.
        ClickableSpan terms = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals(a.getString(R.string.intro_termsButton),
                spanned.subSequence(spanned.getSpanStart(terms), spanned.getSpanEnd(terms)).toString());
        // The span is clicked directly, as a tap on that text would do, and must start
        // URLDisplayActivity with the address in EXTRA_URL.
        terms.onClick(disclaimer);
        Intent page = shadowOf(a).getNextStartedActivity();
        String url = page.getStringExtra("com.ironsource.appmanager.EXTRA_URL");
        assertEquals(URLDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/terms?l=en", url); // the locale's own terms address

        // The captured intent is reused to build the display activity, whose WebView must load
        // that exact URL.
        URLDisplayActivity display = Robolectric.buildActivity(URLDisplayActivity.class, page).setup().get();
        WebView web = (WebView) display.findViewById(R.id.urlDisplay_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Reporting progress 100 is what hides the spinner.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(shown(display, R.id.urlDisplay_progress));
    }

    @Test
    public void introPostponesFromTheErrorScreenAndSkipsAfterConfirmation() throws Exception {
        server.putConfig("postOOBEFeedTTLMills", -1L);
        // The skip button is enabled and the disclaimer turned off; with these settings the terms
        // button on the dialog activity is expected to open nothing.
        server.putConfig("postOOBESkipButtonEnabled", true);
        server.putConfig("introDisclaimerEnabled", false);
        server.putConfig("termsURL", "");
        server.putConfig("localizationConfigJson", "");
        prepare();
        server.setFailing(true);
        LauncherPostOOBEActivity a = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        await(() -> shown(a, R.id.intro_errorLayout));
        // Postpone from the error screen finishes the activity, disables the launcher component
        // and schedules ShowSetupDeviceNotificationReceiver, leaving the flow open.
        a.findViewById(R.id.intro_error_postponeButton).performClick();
        assertTrue(a.isFinishing());
        assertTrue(launcherDisabled());
        assertEquals(ShowSetupDeviceNotificationReceiver.class.getName(), nextAlarmReceiver());
        assertFalse(PostOOBEFlowHolder.getInstance().isCompleted());

        server.setFailing(false);
        // The dialog activity picks the flow back up once the server answers again.
        DialogPostOOBEActivity b = Robolectric.buildActivity(DialogPostOOBEActivity.class).setup().get();
        await(() -> shown(b, R.id.intro_continueButton));
        b.findViewById(R.id.intro_termsButton).performClick(); // no terms address: nothing opens
        assertNull(shadowOf(b).getNextStartedActivity());

        // Skip asks for confirmation first; only after the positive button is pressed is the flow
        // completed with reason 5 and the activity finished.
        b.findViewById(R.id.intro_skipButton).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(5, completionReason());
        assertTrue(b.isFinishing());
    }

    @Test
    public void notificationOpensTheSecondaryIntroWhoseBackAsksToPostpone() throws Exception {
        // Disallowing accessibility mode has no visible effect until touch exploration is switched
        // on near the end of the test.
        server.putConfig("postOOBEEnabledInAccessibilityMode", false);
        prepare();
        // Cancelling first makes the notification checked below the one posted by
        // showSetupNotification.
        notificationManager.cancelAll();
        PostOOBEFlowHolder.getInstance().showSetupNotification();
        idle();
        // The notification's content intent is replayed to open DialogPostOOBEActivity as a tap
        // would, and it is kept for the later launch.
        Intent intent = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        ActivityController<DialogPostOOBEActivity> c = Robolectric.buildActivity(DialogPostOOBEActivity.class, intent).setup();
        DialogPostOOBEActivity a = c.get();
        assertTrue(fragment(a, "TAG_INTRO_FRAGMENT") instanceof SecondaryIntroFragment);
        // Opening the secondary intro removes the setup notification.
        assertNull(notifications.getNotification(1));
        await(() -> shown(a, R.id.intro_continueButton));

        a.onBackPressed(); // "Now" keeps the flow
        // Back opens a dialog; pressing its positive button closes the dialog and leaves the
        // activity running.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        c.userLeaving().pause().stop(); // Home: the notification comes back
        idle();
        assertNotNull(notifications.getNotification(1));
        // Returning to the foreground removes the notification again.
        c.start().resume();
        assertNull(notifications.getNotification(1));

        a.onBackPressed(); // "Later" postpones and closes
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // Later schedules the setup-notification receiver again.
        assertEquals(ShowSetupDeviceNotificationReceiver.class.getName(), nextAlarmReceiver());

        // touch exploration on, not allowed by the config: the flow completes, the notification stays
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Both flags are set on the shadow; with the config disallowing this mode, the next launch
        // must finish at once.
        accessibility.setEnabled(true);
        accessibility.setTouchExplorationEnabled(true);
        PostOOBEFlowHolder.getInstance().showSetupNotification();
        idle();
        // Launched with the same saved intent, the activity finishes immediately, reason 3 is
        // recorded and the notification posted just before stays in place.
        DialogPostOOBEActivity b = Robolectric.buildActivity(DialogPostOOBEActivity.class, intent).setup().get();
        assertTrue(b.isFinishing());
        assertEquals(3, completionReason());
        assertNotNull(notifications.getNotification(1));
    }

    @Test
    public void appDrawerRunsTheFlowOnTheAppDrawerFeed() throws Exception {
        prepare();
        // The app drawer entry shows the returning-user intro, with its own title and no skip
        // button.
        AppDrawerOOBEActivity a = Robolectric.buildActivity(AppDrawerOOBEActivity.class).setup().get();
        assertTrue(fragment(a, "TAG_INTRO_FRAGMENT") instanceof ReturningUserIntroFragment);
        await(() -> shown(a, R.id.intro_continueButton));
        assertEquals(a.getString(R.string.intro_title_returningUser), text(a, R.id.intro_welcomeTV));
        assertFalse(shown(a, R.id.intro_skipButton));
        // The feed comes from /feeds/feed-drawer, and that request's cd parameter must contain
        // "app drawer OOBE".
        assertTrue(server.lastParam("/feeds/feed-drawer", "cd").contains("app drawer OOBE"));

        a.onBackPressed(); // the returning user's intro lets the activity close
        assertTrue(a.isFinishing());
    }
}
