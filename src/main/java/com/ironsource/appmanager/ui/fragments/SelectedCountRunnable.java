/*
 * Deferred finish step handed to the mobile data check. When it runs, it ends the flow with the
 * selected count captured up front.
 */
package com.ironsource.appmanager.ui.fragments;

class SelectedCountRunnable implements Runnable {
    final AppsFeedsContainerFragment fragment;
    final int count;

    SelectedCountRunnable(AppsFeedsContainerFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        fragment.finishFlow(count);
    }
}
