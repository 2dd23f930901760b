/*
 * Shared setup for the feeds-screen tests. open() goes from preparation through the launcher's
 * intro and its continue button to the feeds container. The other helpers reach into that
 * container's pager pages, cards and dialogs. The non-static helpers assume open() has run, since
 * activity and container stay null until then.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opens the feeds screen from the launcher's intent against the stand-in server, for the screen tests. */
public abstract class FeedsScreenBase extends FreshProcess {

    /**
     * Both fields are set by open() and stay null in a test that never calls it.
     */
    LauncherPostOOBEActivity activity;
    AppsFeedsContainerFragment container;

    /** Preparation, the launcher's intro, Continue: the feeds screen. */
    void open() throws Exception {
        prepare();
        activity = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.intro_continueButton).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.intro_continueButton).performClick();
        idle();
        // Looked up by tag only after idle(), because the transaction started by the click is
        // committed when the looper runs.
        container = (AppsFeedsContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_APP_FEEDS_CONTAINER_FRAGMENT");
    }

    BaseAppsFeedFragment page(int index) {
        // Indexes the pager adapter's fragment list, so page 0 is the first feed and the summary
        // page comes after the feeds.
        return (BaseAppsFeedFragment) container.pagerAdapter.getFragments().get(index);
    }

    void goTo(int index) {
        container.feedsViewPager.setCurrentItem(index);
        idle();
    }

    /** The app card at adapter position (the header is position 0). */
    SelectableAppView card(int page, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // cards currently on screen can be read.
        return (SelectableAppView) page(page).recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int id) {
        return text(container.getView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        // Returns the most recent dialog shown anywhere in the process, not only dialogs from the
        // container.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
