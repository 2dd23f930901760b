package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final AppsFeedsContainerFragment fragment;

    NextPageClickListener(AppsFeedsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The next button is hidden on the last page, and ViewPager clamps the index to the last
        // page anyway.
        fragment.feedsViewPager.setCurrentItem(fragment.feedsViewPager.getCurrentItem() + 1);
        // we ask the ui to move to the next tab.
    }
}
