/*
 * Adds the same pixel gap on all four sides of every feed item. Gaps meet between neighbours, so
 * space 4px gives 8px between adjacent cells and 4px at the grid's outer edges.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*package*/ class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final BaseAppsFeedFragment feed;

    private int space;
    public SpacingItemDecoration(BaseAppsFeedFragment owner, int space) {
        this.feed = owner;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = this.space;
        outRect.left = this.space;
        outRect.right = this.space;
        outRect.bottom = this.space;
    }
}
