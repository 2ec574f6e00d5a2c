/*
 * Recycle hook for PhotoItemHolder views: it calls ImageLoader.cancelLoad on the photo view and
 * clears its bitmap. Other holder types are skipped, and the binder argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

final class PhotoRecycleListener implements RecyclerView.RecyclerListener {

    PhotoRecycleListener(PhotoInfoBinder adapter) {}

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof PhotoItemHolder) {
            PhotoItemHolder h = (PhotoItemHolder) holder;
            ImageLoader.cancelLoad(h.photo);
            h.photo.setImageBitmap(null);
        }
    }
}
