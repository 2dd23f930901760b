package com.ironsource.appmanager.ui.fragments;

import android.support.v7.widget.bn;
import android.support.v7.widget.eg;

class SummaryAnimatorListener extends bn {

    final SummaryFragment fragment;

    SummaryAnimatorListener(SummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void f(eg item) {
        // The base f runs first, then the fragment refreshes its title.
        super.f(item);
        fragment.updateTitleVisibility();
    }
}
