/*
 * Robolectric tests that take the feed container to its last page, the summary of chosen apps, and
 * check three things: the permissions dialog, removing apps from the selection, and the install
 * flow through to the finish screen. Each test calls open() first, then summary() to reach that
 * page, and reads cards, pages and dialogs through the helpers of FeedsScreenBase. After every
 * click that starts work, a test calls idle() before it asserts anything. Backend config is set
 * through server before open(). State shared across steps is the app's preferences, which hold the
 * confirmation flag, and the container's FeedState, which holds the selection.
 */
package com.ironsource.appmanager.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.offers.OffersExecutionIntentService;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The summary page, its dialogs, install and the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class SummaryScreenTest extends FeedsScreenBase {

    /**
     * Preference flag read with a default of true. It stays true while the removal dialog is
     * answered with its checkbox clear, and turns false once the checkbox is ticked and the app
     * removed.
     */
    private static final String CONFIRM = "com.ironsource.PREF_SHOW_CONFIRMATION_DIALOG_BEFORE_DESELECT_SUMMARY_ITEM";

    /**
     * The summary is the pager's last page, so its index is the page count minus one. With four
     * pages this moves to page 3 and returns 3 for the card and page lookups.
     */
    private int summary() {
        int last = container.pagerAdapter.getCount() - 1;
        goTo(last);
        return last;
    }

    @Test
    public void permissionsLabelOpensTheAppsGroupedPermissions() throws Exception {
        // A permission group and a permission in it are registered with Robolectric's package
        // manager. This ties INTERNET to the NETWORK group, and the dialog later shows the group's
        // nonLocalizedDescription and the permission's nonLocalizedLabel.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.NETWORK";
        group.nonLocalizedDescription = "Network access";
        PermissionInfo permission = new PermissionInfo();
        permission.name = "android.permission.INTERNET";
        permission.group = group.name;
        permission.nonLocalizedLabel = "full network access";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        shadowOf(app.getPackageManager()).addPermissionInfo(permission);

        open();
        int last = summary();
        // Position 1 is read as a card; the summary list holds one row more than the selection, as
        // the next test checks.
        SelectableAppView card = card(last, 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.selectableApp_permissionsTV).getVisibility());
        card.findViewById(R.id.selectableApp_permissionsTV).performClick();
        idle();
        // Looked up by fragment tag once idle() has run the work the click started.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.ironsource.appmanager.AppPermissionsDialogFragment");
        View v = dialog.getView();
        assertEquals(card.getAppData().getName(), text(v, R.id.permissionsDialog_appNameTV));
        assertEquals(activity.getString(R.string.appPermissions_needsAccessTo),
                text(v, R.id.permissionsDialog_descriptionTV));
        ViewGroup groups = (ViewGroup) v.findViewById(R.id.permissionsDialog_permissionsContainer);
        // Exactly one group row is expected, titled with the group's description rather than its
        // name.
        assertEquals(1, groups.getChildCount());
        assertEquals("Network access", text(groups, R.id.permissionsGroupView_nameTV));
        // Clicking the group's root expands it: the permission's label appears and the group's
        // inner container becomes visible.
        groups.findViewById(R.id.permissionsGroupView_root).performClick();
        assertEquals("full network access", text(groups, R.id.groupView_labelTV));
        assertEquals(View.VISIBLE, groups.findViewById(R.id.permissionsGroupView_permissionsContainer).getVisibility());
    }

    @Test
    public void summaryListsTheSelectionAndRemovesAppsAfterConfirmation() throws Exception {
        open();
        FeedState state = container.feedState;
        int last = summary();
        // Count taken before any change; the list shows one row per selected app plus one, so 5
        // selected apps give 6 rows.
        int selected = state.getSelectedItems().size();
        assertEquals(selected + 1, page(last).recyclerView.getAdapter().getItemCount());

        AppData app = card(last, 1).getAppData();
        // While the flag is on, unticking the checkbox does not remove the app at once; it opens a
        // confirmation naming the app.
        card(last, 1).findViewById(R.id.selectableApp_selectedCB).performClick();
        AlertDialog confirm = dialog();
        assertEquals("Remove " + app.getName() + " from your selection?",
                text(confirm.getWindow().getDecorView(), R.id.dialog_messageWithCheckbox_messageTV));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // keep
        idle();
        // Keeping leaves both the selection and the flag unchanged, since the checkbox was left
        // clear.
        assertTrue(app.isSelected());
        assertTrue(PrefsHolder.getPrefs().getBoolean(CONFIRM, true));

        card(last, 1).findViewById(R.id.selectableApp_selectedCB).performClick();
        confirm = dialog();
        ((CheckBox) confirm.findViewById(R.id.dialog_messageWithCheckbox_CB)).setChecked(true); // don't ask again
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // remove
        idle();
        assertFalse(app.isSelected());
        // Removal takes the app's row out: with 5 selected, the list goes from 6 rows to 5.
        assertEquals(selected, page(last).recyclerView.getAdapter().getItemCount());
        // The ticked checkbox has been saved, so later unticks skip the dialog.
        assertFalse(PrefsHolder.getPrefs().getBoolean(CONFIRM, true));

        // The removed app's row is gone, so position 1 now holds another app.
        AppData next = card(last, 1).getAppData();
        card(last, 1).findViewById(R.id.selectableApp_selectedCB).performClick(); // removed at once
        idle();
        // dialog() still returns the earlier dialog, which shows that no new confirmation
        // appeared.
        assertSame(confirm, dialog());
        assertFalse(next.isSelected());
        // Two apps have now left the selection: 5 selected become 3.
        assertEquals(selected - 2, state.getSelectedItems().size());
    }

    @Test
    public void installShowsPermissionsAsksForMobileDataAndLeavesTheDelayedInstall() throws Exception {
        // Turns on the aggregated permissions dialog in the backend config before open(), so the
        // install click shows it.
        server.putConfig("aggregatedPermissionsDialogEnabled", true);
        open();
        summary();
        // The selection as it stands before install, checked at the end against what was stored
        // for the delayed install.
        List<AppData> chosen = container.feedState.getSelectedItems();
        View install = container.getView().findViewById(R.id.appFeedsContainer_installButton);
        install.performClick();
        idle();
        String tag = "com.ironsource.appmanager.HTCAppPermissionsDialogFragment";
        // The click shows the aggregated dialog under this fragment tag instead of going straight
        // to install.
        DialogFragment permissions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        permissions.getView().findViewById(R.id.dialog_closeIV).performClick(); // closing returns
        idle();
        // Closing the dialog leaves the activity running, so install can be clicked again.
        assertFalse(activity.isFinishing());

        install.performClick();
        idle();
        permissions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Accepting the permissions leads to the mobile data question rather than finishing.
        permissions.getView().findViewById(R.id.aggregatedPermissions_acceptButton).performClick();
        idle();
        AlertDialog mobileData = dialog(); // no wifi and mobile downloads off: asked first
        assertFalse(activity.isFinishing());
        // The positive answer lets install go ahead: the activity finishes with completion reason
        // 1.
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, completionReason());

        // Finishing starts DefaultFinishActivity; the test builds that activity from the same
        // intent so its extras reach it.
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultFinishActivity.class.getName(), finish.getComponent().getClassName());
        ActivityController<DefaultFinishActivity> c = Robolectric.buildActivity(DefaultFinishActivity.class, finish).setup();
        Activity f = c.get();
        // Its description is the no-wifi text, matching the mobile data path taken above.
        assertEquals(f.getString(R.string.finish_description_no_wifi), text(f.getWindow().getDecorView(), R.id.finish_descriptionTV));
        // The exit click and pause() both run before the started services are read.
        f.findViewById(R.id.finish_exitButton).performClick();
        c.pause();
        Intent service;
        do { // the delayed install starts the offers service with the selected apps
            // Services come back in start order; ones started earlier are skipped until the offers
            // service turns up.
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(OffersExecutionIntentService.class.getName()));
        // The service and the finish screen carry the same preference key, so both refer to one
        // stored app list.
        String key = service.getStringExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY");
        assertEquals(finish.getStringExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY"), key);
        assertNotNull(service.getSerializableExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS"));
        // All values of the preference file, joined into one string; each chosen app's catalog id
        // must appear in it.
        String stored = f.getSharedPreferences("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_SHARED_PREF_FILENAME", 0)
                .getAll().values().toString();
        for (AppData app : chosen) {
            assertTrue(stored.contains(app.getCatalogAppId()));
        }
    }
}
