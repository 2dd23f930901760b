/*
 * Runs the feeds screen opened by FeedsScreenBase and checks selection counts, paging, app
 * details, the top-right action and the row-trimming rule in FeedLayoutUtils. Server config is set
 * before open() so that the screen reads it on load. The container's FeedState is the model that
 * the pages, the counter text and the skip dialog all read, so tests change it directly and then
 * check the views. The @Config qualifiers fix the screen size where a test depends on column count
 * or scrolling.
 */
package com.ironsource.appmanager.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;
import com.ironsource.appmanager.ui.fragments.base.FeedLayoutUtils;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.ironbeast.sdk.IronBeastTracker;

/** The feed pages from the launcher's intent, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedsScreenTest extends FeedsScreenBase {

    @Test
    public void feedPagesSelectAndCountAppsMoveOnAndReportImpressions() throws Exception {
        open();
        FeedState state = container.feedState;
        // There is one pager page per feed plus the summary page, and each page's adapter holds
        // its apps plus a header at position 0.
        assertEquals(state.getFeedData().getFeeds().size() + 1, container.pagerAdapter.getCount());
        assertEquals(3, state.getSelectedItems().size()); // the feed caps its preselected apps
        assertEquals(state.getFeedData().getFeeds().get(0).getApps().size() + 1,
                page(0).recyclerView.getAdapter().getItemCount());

        // The counter starts at the preselected count and drops by one when the first card's
        // checkbox is cleared.
        int count = Integer.parseInt(text(R.id.appFeedsContainer_numSelectedItemsTV));
        SelectableAppView first = card(0, 1);
        assertTrue(first.getAppData().isSelected());
        first.findViewById(R.id.selectableApp_selectedCB).performClick();
        idle();
        assertFalse(first.getAppData().isSelected());
        assertEquals(String.valueOf(count - 1), text(R.id.appFeedsContainer_numSelectedItemsTV));

        // Next moves the pager to page 1 and switches the counter to the number of items viewed so
        // far.
        container.getView().findViewById(R.id.appFeedsContainer_nextButton).performClick();
        idle();
        assertEquals(1, container.feedsViewPager.getCurrentItem());
        assertEquals(String.valueOf(state.countViewedItems()), text(R.id.appFeedsContainer_numSelectedItemsTV));
        goTo(2); // a swipe to the summary page
        assertEquals(View.VISIBLE, container.getView().findViewById(R.id.appFeedsContainer_installButton).getVisibility());
        assertEquals(activity.getString(R.string.common_install), text(R.id.appFeedsContainer_installButton));

        // Impressions reach the server asynchronously, so the test polls its hit count.
        await(() -> hits("/imp?app=") > 0); // the cards seen count as impressions
    }

    @Test
    @Config(qualifiers = "w150dp-h320dp")
    public void scrollHintShowsWhenEnabledAndHidesAfterAScroll() throws Exception {
        // With scrollFtueEnabled the hint is shown on the first page; after a 100-pixel scroll and
        // one second of looper time it must be hidden and the seen flag stored in prefs.
        server.putConfig("scrollFtueEnabled", true);
        open();
        View hint = page(0).getView().findViewById(R.id.appsFeed_scrollFtueIV);
        assertEquals(View.VISIBLE, hint.getVisibility());
        page(0).recyclerView.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(PrefsHolder.getPrefs().getBoolean("com.ironsource.appmanager.PREF_SCROLL_FTUE_SEEN_BY_USER", false));
    }

    @Test
    public void appDetailsShowTheAppAndAddSelectsIt() throws Exception {
        open();
        goTo(1);
        SelectableAppView card = null;
        // Scans page 1 from position 1 for the first unselected card; card() throws if the scan
        // reaches a row that is not laid out.
        for (int i = 1; card == null; i++) {
            SelectableAppView c = card(1, i);
            card = c.getAppData().isSelected() ? null : c;
        }
        AppData app = card.getAppData();
        // Tapping the card's root opens AppInfoDialogFragment in page 1's fragment manager.
        card.findViewById(R.id.selectableApp_rootView).performClick();
        idle();
        DialogFragment info = (DialogFragment) page(1).getFragmentManager()
                .findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment");
        View v = info.getView();
        assertEquals(app.getName(), text(v, R.id.fragmentAppInfo_appNameTV));
        // The category name and the publisher share one line, joined by " | ".
        assertEquals(app.getCategory().getName() + " | " + app.getPublisher(),
                text(v, R.id.fragmentAppInfo_categoryAndPublisherTV));
        assertEquals(app.getInstallCount(), text(v, R.id.fragmentAppInfo_installCountTV));
        assertEquals(String.valueOf(app.getRating()), text(v, R.id.fragmentAppInfo_ratingTV));
        assertEquals(app.getDescription(), text(v, R.id.fragmentAppInfo_summary));
        assertEquals(View.GONE, v.findViewById(R.id.fragmentAppInfo_readMore).getVisibility()); // a short description
        // The dialog's list holds one item for this app.
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.fragmentAppInfo_recyclerView)).getAdapter().getItemCount());

        // Add marks the app selected in FeedState, where it is found by catalog app id, and
        // dismisses the dialog.
        v.findViewById(R.id.fragmentAppInfo_addButton).performClick();
        idle();
        assertTrue(container.feedState.findItemByPackage(app.getCatalogAppId()).isSelected());
        assertNull(page(1).getFragmentManager().findFragmentByTag("com.ironsource.appmanager.AppInfoDialogFragment"));
    }

    @Test
    public void skipToSummaryConfirmsWithTheViewedCountAndDeselectsUnviewedApps() throws Exception {
        // With postOOBETopRightAction set to 3, the top-right button opens the skip dialog and the
        // bag icon is GONE.
        server.putConfig("postOOBETopRightAction", 3);
        open();
        FeedState state = container.feedState;
        View skip = container.getView().findViewById(R.id.appFeedsContainer_skipButton);
        assertEquals(View.GONE, container.getView().findViewById(R.id.appFeedsContainer_numSelectedItemsBagIV).getVisibility());
        List<AppData> games = state.getFeedData().getFeeds().get(0).getApps();
        // Clearing every app on the first feed, then selecting one more before each of the three
        // clicks, gives 0, 1 and 2 selections: the empty, singular and plural messages.
        for (AppData app : games) {
            state.setSelected(app, false, -1);
        }
        String[] messages = new String[3];
        for (int n = 0; n < 3; n++) {
            if (n > 0) {
                state.setSelected(games.get(n - 1), true, n - 1);
            }
            skip.performClick();
            messages[n] = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
            if (n < 2) {
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // cancel
            }
        }
        assertEquals(activity.getString(R.string.appsFeed_skipToSummaryDialog_messageNoItems), messages[0]);
        assertEquals(activity.getString(R.string.appsFeed_skipToSummaryDialog_messageSingular), messages[1]);
        assertEquals("You selected 2 apps. Apps on pages you have not seen will be left out.", messages[2]);

        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // skip
        idle();
        // Skipping jumps to the last pager page, the summary.
        assertEquals(container.pagerAdapter.getCount() - 1, container.feedsViewPager.getCurrentItem());
        assertEquals(2, state.getSelectedItems().size()); // the unviewed page's apps are deselected
    }

    @Test
    public void helpActionOpensTheHelpPageAndReportsTheClick() throws Exception {
        // With the action set to 2, the same button opens the help page without showing a dialog.
        server.putConfig("postOOBETopRightAction", 2);
        open();
        Object before = ShadowDialog.getLatestDialog();
        // SENT is cleared so that the check below sees only the hit from this click.
        IronBeastTracker.SENT.clear();
        container.getView().findViewById(R.id.appFeedsContainer_skipButton).performClick();
        idle();
        // An unchanged latest dialog shows that no confirmation was raised.
        assertEquals(before, ShadowDialog.getLatestDialog());
        Intent page = shadowOf(container.getActivity()).getNextStartedActivity();
        assertEquals(URLDisplayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "/help", page.getStringExtra("com.ironsource.appmanager.EXTRA_URL"));
        assertTrue(IronBeastTracker.SENT.stream().anyMatch(hit -> "help - clicked".equals(hit.getValue().get("ea"))));
    }

    @Test
    @Config(qualifiers = "w200dp")
    public void incompleteRowsAreTrimmedAndTheirAppsDeselected() throws Exception {
        // At w200dp the grid has two columns; with force-fill on, page 1 drops an odd last app, so
        // for example 5 apps give 4 cards plus the header.
        server.putConfig("postOOBEForceFillRowsEnabled", true);
        open();
        goTo(1);
        int apps = container.feedState.getFeedData().getFeeds().get(1).getApps().size();
        assertEquals(apps - apps % 2 + 1, page(1).recyclerView.getAdapter().getItemCount()); // two columns

        // Five apps taken from the second and then the first feed, with the fifth selected, test
        // the trimming directly.
        List<AppData> five = new ArrayList<>(container.feedState.getFeedData().getFeeds().get(1).getApps());
        five.addAll(container.feedState.getFeedData().getFeeds().get(0).getApps());
        five = five.subList(0, 5);
        five.get(4).setSelected(true);
        // In rows of 2, trimming keeps 4 apps and deselects the dropped fifth one.
        assertEquals(4, FeedLayoutUtils.trimToFullRows(five, 2).size());
        assertFalse(five.get(4).isSelected());
        assertEquals(5, FeedLayoutUtils.trimToFullRows(five, 8).size()); // no full row: kept
        // With the config off, trimming returns all 5 apps even in rows of 2.
        APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.postOobeForceFillRowsEnabled, false);
        assertEquals(5, FeedLayoutUtils.trimToFullRows(five, 2).size());
    }
}
