package com.ironsource.appmanager.ui.fragments;

import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot layout listener. After the summary's first layout it decides whether a read-more toggle
 * is needed, then clamps the summary to two lines.
 */
class SummaryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AppInfoDialogFragment dialog;
    final Spanned summary;

    SummaryLayoutListener(AppInfoDialogFragment dialog, Spanned summary) {
        this.dialog = dialog;
        this.summary = summary;
    }

    @Override
    public void onGlobalLayout() {
        // only show teaser if there are more than 2 lines
        if (dialog.summaryText.getLineCount() > 2) {
            // fill the full description text
            dialog.descriptionText.setText(summary);

            dialog.readMoreText.setVisibility(View.VISIBLE);
            dialog.readMoreText.setOnClickListener(new ReadMoreClickListener(this));

        } else {
            // don't show read more
            dialog.readMoreText.setVisibility(View.GONE);
        }
        // reset the lines to 2 so they won't take
        // the entire space
        dialog.summaryText.setMaxLines(2);
        // Removed after the first callback, so the line check and setMaxLines run only once.
        dialog.descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
