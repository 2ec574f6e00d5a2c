/*
 * Base list adapter whose subclasses also supply the item-click and scroll listeners for whichever
 * AbsListView shows them, plus a remembered position for that view. prepare and resumeLoading only
 * refresh the data set here, while stopLoading and destroy are empty hooks for subclasses to fill
 * in.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * The adapter of a {@link NewBaseDataListView}: besides the items it hands out the click and
 * scroll listeners of the list or grid that shows them, and the position to show first.
 */
public abstract class ResultsAdapter extends BaseAdapter {

    /**
     * Defaults to 0; this class only stores it for the host view to read back.
     */
    private int selectedPosition;

    /** The adapter is about to be shown by another view (list, grid, justified). */
    public void prepare() {
        // Notifying forces the new host view to ask for fresh item views.
        notifyDataSetChanged();
    }

    public abstract AdapterView.OnItemClickListener getOnItemClickListener();

    public abstract AbsListView.OnScrollListener getOnScrollListener();

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Image loads go on. */
    public void resumeLoading() {
        notifyDataSetChanged();
    }

    /** Image loads stop. */
    public void stopLoading() {
    }

    /** The view is gone. */
    public void destroy() {
    }
}
