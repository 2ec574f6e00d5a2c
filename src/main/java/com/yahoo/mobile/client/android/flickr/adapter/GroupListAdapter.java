/*
 * Pages groups from a disk cache backend into a RecyclerView, one GroupView per row. The item
 * count is the backend's size, and each bind casts the entry at its position to FlickrGroup, fills
 * the GroupView with it and attaches a GroupListClickListener built from this adapter and the
 * row's position.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.GroupView;
import com.yahoo.mobile.client.android.flickr.ui.PagingAdapter;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public final class GroupListAdapter extends PagingAdapter {

    /**
     * Package-private and null until setClickListener is called.
     */
    OnPositionClickListener listener;

    public GroupListAdapter(DiskCacheBackend dataSource) {
        super(dataSource);
    }

    public void setClickListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(new GroupView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupViewHolder = (GroupViewHolder)holder;
        FlickrGroup group = (FlickrGroup)dataSource.getEntry(position);
        // A null entry leaves the recycled view showing its previous group and keeping its
        // previous click listener.
        if (group != null) {
            groupViewHolder.groupView.bindGroup(group);
            groupViewHolder.groupView.setOnClickListener(new GroupListClickListener(this, position));
        }
    }
}
