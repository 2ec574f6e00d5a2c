/*
 * Sets grid span widths for the share-to-group results. It reads the same item list as the
 * adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.GridLayoutManager;

import java.util.ArrayList;

final class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private ArrayList items;

    private int spanSize;

    GroupSpanSizeLookup(final ShareToGroupResultFragment shareToGroupResultFragment,
                        final ArrayList items ,
                        final int spanSize) {
        this.items = items;
        this.spanSize = spanSize;
    }

    @Override
    public final int getSpanSize(int position) {
        // A header takes the full row. For example, with spanSize 3, a header fills the row and
        // each group cell takes one of three columns.
        if (((GroupResultItem) items.get(position)).isHeader()) {
            return spanSize;
        } else {
            return 1;
        }
    }
}
