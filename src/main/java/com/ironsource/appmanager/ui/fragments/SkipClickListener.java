/*
 * Click handler for whichever control acts as skip, and it opens the skip-to-summary dialog.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final AppsFeedsContainerFragment fragment;

    SkipClickListener(AppsFeedsContainerFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.skipToSummary();
    }
}
