/*
 * Enlarges the touchable area of views by growing their hit rectangles and installing
 * TouchDelegates on the parent. It also measures what fraction of each RecyclerView item is
 * vertically inside the list, in order to find the first and last items at or above a visibility
 * threshold. Hit rectangles and heights come from the current layout, so the methods give
 * meaningful results only after views are laid out.
 */
package com.ironsource.appmanager.oobe2;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.appmanager.log.Logger;

import java.util.List;

/**
 * Utilities for working with touch areas
 */
public class TouchAreaUtil {

	/**
	 * getHitRect is in the direct parent's coordinates, so each view should be a direct child of
	 * the parent. The group replaces any delegate already set on the parent.
	 */
	public static void expandTouchAreas(List<View> views, ViewGroup parent, float expandPxPerSide) {
		TouchDelegateGroup groupDelegate = new TouchDelegateGroup(parent);
		for (View itemView : views) {
			Rect rect = new Rect();
			itemView.getHitRect(rect);
			// Compound assignment truncates the float result. For example, left 10 with 4.5 gives
			// 5, and right 50 gives 54.
			expandRect(rect, expandPxPerSide);
			TouchDelegate viewDelegate = new TouchDelegate(rect, itemView);
			groupDelegate.addDelegate(viewDelegate);
		}
		parent.setTouchDelegate(groupDelegate);
	}

	public static void expandTouchArea(View itemView, float expandPxPerSide) {
		Rect rect = new Rect();
		itemView.getHitRect(rect);
		expandRect(rect, expandPxPerSide);
		final TouchDelegate touchDelegate = new TouchDelegate(rect, itemView);

		// If the parent is not a View, nothing is installed. A later call on a sibling replaces
		// this delegate, because a view holds only one.
		if (itemView.getParent() instanceof View) {
			((View) itemView.getParent()).setTouchDelegate(touchDelegate);
		}
	}

	private static void expandRect(Rect rect, float expandPxPerSide) {
		rect.left -= expandPxPerSide;
		rect.right += expandPxPerSide;
		rect.top -= expandPxPerSide;
		rect.bottom += expandPxPerSide;
	}

	/**
	 * @throws IllegalArgumentException if outPositions is null or shorter than two
	 */
	public static void findVisiblePositions(RecyclerView recyclerView, GridLayoutManager layoutManager, float embedVisibilityToOpenDetails, int[] outPositions) {
		// find the first and last items whose visible ratio reaches the threshold
		if (outPositions == null || outPositions.length < 2) {
			throw new IllegalArgumentException("positions must be an array of two integers");

		}
		// -1 means no item qualified. Both values stay -1 when the adapter is null.
		outPositions[0] = -1;
		outPositions[1] = -1;
		float firstTrackedItemVisibilityPercentage = 0F;
		float lastTrackedItemVisibilityPercentage = 0F;
		if (recyclerView.getAdapter() != null) {
			int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
			int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
			int firstPos = -1;
			int lastPos = -1;
			for (int position = firstVisiblePos; position <= lastVisiblePos; position++) {
				RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
				// A visible position without a bound holder aborts the scan, so both outputs stay
				// -1 rather than holding partial results.
				if (null == holder) {
					return;
				}
				View itemView = holder.itemView;
				float visibilityPercentage = getVisibleRatio(recyclerView, itemView);
				// The threshold is inclusive, so a ratio of 0.5 qualifies against 0.5.
				if (visibilityPercentage >= embedVisibilityToOpenDetails) {
					if (firstPos == -1) {
						firstPos = position;
						firstTrackedItemVisibilityPercentage = visibilityPercentage;
					}
					lastPos = position;
					lastTrackedItemVisibilityPercentage = visibilityPercentage;
				}
			}
			Logger.logDebug("first 'visible enough' item position: " + firstPos +
					" , visibility percentage: " + firstTrackedItemVisibilityPercentage);
			Logger.logDebug("last 'visible enough' item position: " + lastPos +
					" , visibility percentage: " + lastTrackedItemVisibilityPercentage);
			outPositions[0] = firstPos;
			outPositions[1] = lastPos;
		}
	}

	/**
	 * The ratio runs from 0 to 1. An unmeasured or zero-height item counts as 0 and logs an error.
	 */
	private static float getVisibleRatio(ViewGroup parent, View child) {
		float totalViewHeight = child.getMeasuredHeight();
		float visibilityPercentage;
		if (totalViewHeight <= 0.f) {
			Logger.logError("totalViewHeight <= 0");
			visibilityPercentage = 0.f;
		} else {
			int visiblePixels = getVisibleHeight(parent, child);
			visibilityPercentage = visiblePixels / totalViewHeight;
		}
		return visibilityPercentage;
	}


	/**
	 * With a parent height of 1000: top -200 and bottom 300 give 300; top 800 and bottom 1200 give
	 * 200; top -100 and bottom 1100 give 1000.
	 */
	public static int getVisibleHeight(ViewGroup parent, View view) {
		int parentHeight = parent.getMeasuredHeight();
		int viewTop = view.getTop();
		int viewBottom = view.getBottom();
		int visibleHeight;
		if (viewTop >= parentHeight || viewBottom <= 0) {
			visibleHeight = 0;
		} else if (viewBottom >= parentHeight) {
			visibleHeight = parentHeight - Math.max(viewTop, 0);
		} else if (viewTop >= 0) {
			visibleHeight = viewBottom - viewTop;
		} else {
			visibleHeight = viewBottom;
		}
		return visibleHeight;
	}


}
