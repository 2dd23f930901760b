/*
 * Listens for feed-state changes on behalf of AppsFeedsContainerFragment. Every change refreshes
 * the selected count, and a selection change also passes the changed app to the container's child
 * fragments.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appmanager.postoobe.FeedStateListener;

class PostOobeCallback implements FeedStateListener {
    final AppsFeedsContainerFragment owner;

    PostOobeCallback(AppsFeedsContainerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelectionChanged(AppData appData, boolean selected) {
        owner.updateSelectedCount();
        owner.applySelectionToFragments(appData);
    }

    @Override
    public void onDataChanged() {
        owner.updateSelectedCount();
    }
}
