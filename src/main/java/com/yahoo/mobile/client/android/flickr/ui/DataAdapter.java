/*
 * Base adapter with lifecycle hooks that a strip view calls as it leaves the screen, comes back
 * and leaves for good; all of them except resume do nothing here.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The adapter of a {@link BaseDataStripView}: it stops loading images while the strip is paused
 * and lets them go when the strip is released.
 */
public abstract class DataAdapter extends BaseAdapter {

    /** The strip left the screen: image loads stop. */
    public void pause() {
    }

    /** The strip is back on screen: the items show again. */
    public void resume() {
        // Asks the list to rebuild its rows so they show again.
        notifyDataSetChanged();
    }

    /** @return the listener the list scrolls with (loading the next page), or null */
    public AbsListView.OnScrollListener getScrollListener() {
        return null;
    }

    /** The strip is gone. */
    public void release() {
    }
}
