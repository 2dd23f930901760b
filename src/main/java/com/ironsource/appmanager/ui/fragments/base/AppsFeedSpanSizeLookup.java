/*
 * Sets each grid cell's width in columns: header positions span the whole row and apps take one
 * column. With 3 columns, a header fills a row and apps sit three per row.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.support.v7.widget.GridLayoutManager;

class AppsFeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BaseAppsFeedFragment feed;
    AppsFeedSpanSizeLookup(BaseAppsFeedFragment feed) {
        this.feed = feed;
    }

    @Override
    public int getSpanSize(int feedAdapterPos) {
        // header items take the whole row
        return this.feed.adapter.isHeaderPosition(feedAdapterPos) ? this.feed.layoutManager.getSpanCount() : 1;
    }
}
