package com.ironsource.appmanager.ui.fragments;

import static com.ironsource.appmanager.app.FreshProcess.await;
import static com.ironsource.appmanager.app.FreshProcess.runStartedServices;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.AppPreparationManager;
import com.ironsource.appmanager.app.FreshProcess;
import com.ironsource.appmanager.oldcommons.BaseManager;
import com.ironsource.appmanager.ui.activities.LauncherPostOOBEActivity;
import com.ironsource.appmanager.ui.fragments.base.BaseAppsFeedFragment;
import com.ironsource.appmanager.ui.views.SelectableAppView;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** Opens the feeds screen from the launcher's intent against the stand-in server, for the screen tests. */
public abstract class FeedsScreenBase {

    static BackendServer server;
    LauncherPostOOBEActivity activity;
    AppsFeedsContainerFragment container;

    @Before
    public void setUp() throws Exception {
        server = FreshProcess.start(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Preparation, the launcher's intro, Continue: the feeds screen. */
    AppsFeedsContainerFragment open() throws Exception {
        runStartedServices();
        await(() -> AppPreparationManager.getInstance().getState() == BaseManager.EState.READY);
        idle();
        activity = Robolectric.buildActivity(LauncherPostOOBEActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.intro_continueButton).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.intro_continueButton).performClick();
        idle();
        container = (AppsFeedsContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TAG_APP_FEEDS_CONTAINER_FRAGMENT");
        return container;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    BaseAppsFeedFragment page(int index) {
        return (BaseAppsFeedFragment) container.pagerAdapter.getFragments().get(index);
    }

    void goTo(int index) {
        container.feedsViewPager.setCurrentItem(index);
        idle();
    }

    /** The app card at adapter position (the header is position 0). */
    SelectableAppView card(int page, int position) {
        return (SelectableAppView) page(page).recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int id) {
        return text(container.getView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    long hits(String prefix) {
        return server.getHits().stream().filter(h -> h.startsWith(prefix)).count();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
