package com.ironsource.appmanager.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * An extended ScrollView that allows another class to listen in on scrolling events
 */
public class ObservableScrollView extends ScrollView {

	// This view triggers events through the ScrollViewListener
	private ScrollViewListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** To listen in on events when this view is scrolled */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// ScrollView's own handling runs first, and only then is the listener notified.
		super.onScrollChanged(l, t, oldl, oldt);
		// A listener is optional; until one is set, only ScrollView handles scroll changes.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
