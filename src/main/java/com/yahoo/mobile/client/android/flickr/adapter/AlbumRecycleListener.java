/*
 * RecyclerView recycle hook: for PeopleTagHolder views only, it calls ImageLoader.cancelLoad on
 * the icon view and clears its bitmap. Other holder types are left untouched, and the binder
 * argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

final class AlbumRecycleListener implements RecyclerView.RecyclerListener {

    AlbumRecycleListener(PhotoInfoBinder adapter) {
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof PeopleTagHolder) {
            final PeopleTagHolder h = (PeopleTagHolder) holder;
            ImageLoader.cancelLoad(h.iconView);
            h.iconView.setImageBitmap(null);
        }
    }
}
