/*
 * Makes any adapter change, and also an invalidation, reset the horizontal list and ask for a new
 * layout and drawing.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.database.DataSetObserver;

/**
 * The items of a {@link FlickrHorizontalListView}'s adapter changed: the list loads them again.
 */
final class AdapterDataObserver extends DataSetObserver {
    private final FlickrHorizontalListView listView;

    AdapterDataObserver(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // The reset comes before requestLayout, so the next layout pass works from the new data.
        listView.reset();
        listView.requestLayout();
        listView.invalidate();
    }

    @Override
    public void onInvalidated() {
        onChanged();
    }
}
