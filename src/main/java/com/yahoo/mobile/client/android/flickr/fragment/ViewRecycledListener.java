/*
 * Calls clear on the photo view of every recycled grid holder before the holder is reused. Holders
 * of other types, and holders without a photo view, are skipped.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;

final class ViewRecycledListener implements RecyclerView.RecyclerListener {
    ViewRecycledListener(CameraRollFragment fragment) {
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridHolder = (GridViewHolder) holder;

            // cancel any pending load requests
            if (gridHolder.photoView != null) {
                gridHolder.photoView.clear();
            }
        }
    }
}
