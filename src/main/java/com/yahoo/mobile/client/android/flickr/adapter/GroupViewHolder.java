/*
 * Wraps a GroupView as a RecyclerView holder; the constructor casts its item view, so it must be
 * given a GroupView or the cast throws.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.GroupView;

public final class GroupViewHolder extends RecyclerView.ViewHolder {

    public final GroupView groupView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        groupView = (GroupView)itemView;
    }
}
