/*
 * Clears the views of each recycled album holder before reuse and leaves other holder types alone.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.adapter.AlbumViewHolder;

final class ProfileAlbumsRecycleListener
        implements RecyclerView.RecyclerListener {
    ProfileAlbumsRecycleListener(ProfileAlbumsFragment albumsFragment) {}

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) viewHolder).clearViews();
        }
    }
}
