/*
 * Handles a click on a group cell: it keeps the group that was bound and, when the binder has a
 * callback, sends that group's id to onDescriptionClicked, or null for a null group.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupClickListener implements View.OnClickListener {

    private GroupAdapter adapter;
    private FlickrGroup group;

    GroupClickListener(GroupAdapter adapter, FlickrGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.adapter2.callback != null) {
            adapter.adapter2.callback.onDescriptionClicked(null != group ? group.getId() : null);
        }
    }
}
