/*
 * Work run on a separate thread started by reportVisibleItems. At background priority, it records
 * an impression for each app that was visible enough.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.os.Process;

import com.ironsource.apeapi.model.AppData;

import java.util.List;

class ReportVisibleItemsTask implements Runnable {
    final BaseAppsFeedFragment feed;
    final List<AppData> apps;
    ReportVisibleItemsTask(BaseAppsFeedFragment owner, List<AppData> apps) {
        this.feed = owner;
        this.apps = apps;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        for (AppData app : this.apps) {
            // The feed state and adapter are read from the fragment when this runs, not when the
            // task is built, and each app's position is looked up again with indexOfApp.
            this.feed.feedState.trackImpression(app, this.feed.adapter.indexOfApp(app));
        }
    }
}
