/*
 * Forwards each page selection to updatePage together with the feed list given at construction.
 * Recoloring, navigation and impression logging therefore follow every swipe or programmatic page
 * change. Scroll callbacks are ignored.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v4.view.ViewPager;

import java.util.List;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AppsFeedsContainerFragment fragment;
    final List feeds;

    PageChangeListener(AppsFeedsContainerFragment fragment, final List items) {
        this.fragment = fragment;
        feeds = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updatePage(position, feeds);
    }
}
