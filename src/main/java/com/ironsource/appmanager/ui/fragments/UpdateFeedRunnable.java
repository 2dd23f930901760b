/*
 * Logs the impression of the first page for onViewCreated. It runs later through the main handler,
 * after the current main-thread work.
 */
package com.ironsource.appmanager.ui.fragments;

class UpdateFeedRunnable implements Runnable {
    final AppsFeedsContainerFragment fragment;
    final int position;

    UpdateFeedRunnable(AppsFeedsContainerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.logPageImpression(position, fragment.pagerAdapter);
    }
}
