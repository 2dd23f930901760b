package com.ironsource.appmanager.ui.fragments;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

class SummaryAnimatorListener extends DefaultItemAnimator {

    final SummaryFragment fragment;

    SummaryAnimatorListener(SummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationFinished(RecyclerView.ViewHolder item) {
        // The base onAnimationFinished runs first, then the fragment refreshes its title.
        super.onAnimationFinished(item);
        fragment.updateTitleVisibility();
    }
}
