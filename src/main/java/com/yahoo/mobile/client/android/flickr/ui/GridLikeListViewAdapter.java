/*
 * Base for adapters that pack several items into each list row. Subclasses supply the row count,
 * the item count and a scroll listener. This class only holds two pieces of state that views read
 * and write: the loader listener and a saved first visible position.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * An adapter whose list rows each show several items side by side, so that a list looks like a
 * grid: getCount is the number of rows, getRealCount the number of items. It tells a loader
 * listener when loading more items starts and ends, and keeps the first visible position so a
 * list rebuilt with it can scroll back there.
 */
public abstract class GridLikeListViewAdapter extends BaseAdapter {

    /** Told when the adapter starts and stops loading more items. */
    public interface OnDataLoaderListener {
        void showProgress();

        void hideProgress();
    }

    /**
     * Protected so that subclasses can call showProgress and hideProgress on it. It stays null
     * until setOnDataLoaderListener is called.
     */
    protected OnDataLoaderListener dataLoaderListener;
    /**
     * Starts at 0, the top of the list. It is only stored here; whoever rebuilds the list reads it
     * back to restore the scroll position.
     */
    private int firstVisiblePosition = 0;

    /** @return the number of items (not rows) */
    public abstract int getRealCount();

    /** @return the listener the list scrolls with (paging, image loading) */
    public abstract AbsListView.OnScrollListener getOnScrollListener();

    public void setOnDataLoaderListener(OnDataLoaderListener listener) {
        dataLoaderListener = listener;
    }

    public OnDataLoaderListener getOnDataLoaderListener() {
        return dataLoaderListener;
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public void setFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }
}
