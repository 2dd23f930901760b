package com.ironsource.appmanager.ui.fragments;

import android.view.View;

/**
 * Switches the analytics trigger to "click" before moving the list.
 */
class FtueClickListener implements View.OnClickListener
{
    final AppsFeedFragment fragment;

    FtueClickListener(AppsFeedFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // a click scrolls the content by half the list's height
        // also set trigger string for analytics
        fragment.ftueTrigger = "click";
        fragment.recyclerView.smoothScrollBy(0, fragment.recyclerView.getHeight() / 2);
    }
}
