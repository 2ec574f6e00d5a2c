/*
 * Adds a width for each position to the plain Adapter contract; implementations supply it for
 * every position.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.widget.Adapter;

/**
 * The adapter of a {@link FlickrHorizontalListView}: besides the views it tells the width of each
 * item, which the list aligns and flings by.
 */
public interface HListAdapter extends Adapter {
    int getItemWidth(int position);
}
