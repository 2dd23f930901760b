/*
 * Toggles the app info dialog between the two-line summary and the full description. It hides
 * whichever is visible, shows the other, and updates the read-more label to match.
 */
package com.ironsource.appmanager.ui.fragments;

import android.view.View;

class ReadMoreClickListener implements View.OnClickListener {
    final SummaryLayoutListener layoutListener;

    ReadMoreClickListener(SummaryLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onClick(View v) {
        // A visible description means the full text is on screen, so this tap collapses back to
        // the summary.
        if (layoutListener.dialog.descriptionText.getVisibility() == View.VISIBLE) {
            layoutListener.dialog.descriptionText.setVisibility(View.GONE);
            layoutListener.dialog.summaryText.setVisibility(View.VISIBLE);
            layoutListener.dialog.updateReadMore(false);
        } else {
            layoutListener.dialog.descriptionText.setVisibility(View.VISIBLE);
            layoutListener.dialog.summaryText.setVisibility(View.GONE);
            layoutListener.dialog.updateReadMore(true);
        }
    }
}
