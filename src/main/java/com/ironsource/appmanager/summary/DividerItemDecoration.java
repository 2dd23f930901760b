package com.ironsource.appmanager.summary;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds spacing between the items of a list laid out by a LinearLayoutManager.
 * It also handles the start and the end spacing
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;
  private final int edgeSpacingStart;
  private final int edgeSpacingEnd;

  public DividerItemDecoration(int spacing, int edgeSpacingStart, int edgeSpacingEnd) {
    super();
    this.spacing = spacing;
    this.edgeSpacingStart = edgeSpacingStart;
    this.edgeSpacingEnd = edgeSpacingEnd;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // super leaves outRect at zero, so only the sides set below get space.
    int itemPosition = parent.getChildAdapterPosition(view);

    // Only position 0 gets edgeSpacingStart on its leading side. Every item gets trailing space:
    // edgeSpacingEnd where itemPosition equals state.getItemCount() - 1, and spacing otherwise. This
    // way each gap between items holds spacing once.
    switch (getOrientation(parent)) {

      case LinearLayoutManager.HORIZONTAL:
        if (itemPosition == 0) {
          outRect.left = edgeSpacingStart;
        }

        if (itemPosition == (state.getItemCount() - 1)) {
          outRect.right = edgeSpacingEnd;
        } else {
          outRect.right = spacing;
        }
        break;

      case LinearLayoutManager.VERTICAL:
        if (itemPosition == 0) {
          outRect.top = edgeSpacingStart;
        }

        if (itemPosition == (state.getItemCount() - 1)) {
          outRect.bottom = edgeSpacingEnd;
        } else {
          outRect.bottom = spacing;
        }
        break;
    }
  }

  private int getOrientation(RecyclerView parent) {
    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
      return layoutManager.getOrientation();
    }

    // Also thrown when no layout manager is set, since instanceof is false for null.
    throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
  }
}
