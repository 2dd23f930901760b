/*
 * One-shot layout listener: after the first global layout it asks the feed fragment to show the
 * FTUE hint if eligible, then unregisters itself.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

class FtueLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final AppsFeedFragment fragment;
    final View view;

    FtueLayoutListener(AppsFeedFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout()
    {
        fragment.showFtueIfEligible();

        // no more repeats...
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
