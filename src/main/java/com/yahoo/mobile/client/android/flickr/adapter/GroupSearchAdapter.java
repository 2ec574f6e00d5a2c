/*
 * Adapter for a group list backed by a disk cache. Items come from the superclass by position,
 * getItemId turns each group's string id into a numeric id, and getView reuses or creates a
 * GroupView, then clears it and binds the group when one is loaded.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.GroupView;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * A base adapter class used for groups listing.
 *
 */
public class GroupSearchAdapter extends FetcherListAdapter<FlickrGroup> {

    // tag for logging
    @SuppressWarnings("unused")
    private static final String TAG = "r";

    /**
     * Default constructor that defers to superclass.
     *
     * @param source
     *            A cache backend provided to keep the adapter populated and
     *            up-to-date
     */
    public GroupSearchAdapter(final DiskCacheBackend<FlickrGroup> source) {
        // Only the cache backend is passed up; the getItem calls in this class read through the
        // superclass.
        super(source);
    }

    /**
     * Results are int hash values widened to long, so they always lie within the int range.
     */
    @Override
    public long getItemId(final int position) {
        // An item may not be loaded yet, so a missing group or id falls back to id 0.
        final FlickrGroup group = getItem(position);
        if (group == null || group.getId() == null) {
            return 0;
        }
        // Hash of the string id, so two distinct groups can share an item id.
        return group.getId().hashCode();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Recycled views are assumed to be GroupView; any other view type passed in fails the
        // cast.
        GroupView v = (GroupView) convertView;
        final FlickrGroup group = getItem(position);

        // Builds a fresh cell only when there is nothing to recycle.
        if (v == null) {
            v = new GroupView(parent.getContext());
        }

        // A recycled cell is cleared even without data, so it never shows a previous group.
        if (group == null) {
            new StringBuilder("FlickrGroup is null in getGroupCellView(),position= ").append(position);
            v.clear();
        } else {
            if (group != null) {
                // clear runs before every bindGroup, so a reused cell starts from the cleared
                // state whatever group it showed before.
                v.clear();
                v.bindGroup(group);
            }
        }
        // When a view was passed in, that same view is returned, so the list keeps reusing one
        // cell per slot.
        return v;
    }
}
