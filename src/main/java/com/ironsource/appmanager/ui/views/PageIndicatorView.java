package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ironsource.appcloud.oobe.asus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear layout containing a number of images representing a page indicator.
 * The appropriate page is filled when it is selected.
 */
public class PageIndicatorView extends LinearLayout {

	private List<ImageView> indicators;
    private int spacing;

    public PageIndicatorView(Context context) {
        super(context);
        initSpacing(null, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing(attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpacing(attrs, defStyle);
    }

	/**
	 * Set how many pages will be visible by the page indicators in this view.
     * All indicators are initially drawn empty.
	 * 
	 * @param numPages
     *            The number of pages to create indicators for
	 */
	public void setNumPages(int numPages) {

		// Each call replaces the indicators of earlier calls.
		removeAllViews();
		indicators = new ArrayList<>();
		for (int i = 0; i < numPages; ++i) {
			ImageView indicator = new ImageView(getContext());
			indicators.add(indicator);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every indicator, including the last, gets spacing on its right; in edit mode the
            // spacing is 0.
            params.rightMargin = spacing;
            indicator.setLayoutParams(params);

			addView(indicator);
		}
	}

	/**
	 * Select the page given. The selected page is drawn full while the
	 * other pages are drawn empty.
	 * 
	 * @param page
     *            The number of the page to draw as selected
	 */
	public void setCurrentPage(int page) {
		// setNumPages must run first, since indicators is null until then. A page outside 0 to
		// numPages - 1 leaves every indicator empty.
		for (int i = 0; i < indicators.size(); ++i) {
			ImageView indicator = indicators.get(i);
			boolean selected = i == page;
			if (selected) {
                indicator.setImageResource(R.drawable.page_indicator_full);
            } else {
                indicator.setImageResource(R.drawable.page_indicator_empty);
            }
		}
	}

    private void initSpacing(AttributeSet attrs, int defStyle) {
        // The layout editor skips the dimension lookup, so spacing stays 0 there.
        if (!isInEditMode()) {
            // we are now in run-time mode
            spacing = (int) getContext().getResources().getDimension(R.dimen.spacing_tiny);
        }
    }

}
