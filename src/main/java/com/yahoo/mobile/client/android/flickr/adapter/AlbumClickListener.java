/*
 * Handles a click on an album cell: it keeps the set that was bound and, when the binder has a
 * callback, passes that set's id to onUrlClicked, or null for a null set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

final class AlbumClickListener implements View.OnClickListener {
    private AlbumAdapter adapter;
    private FlickrPhotoSet set;

    AlbumClickListener(AlbumAdapter adapter, FlickrPhotoSet set) {
        this.adapter = adapter;
        this.set = set;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.adapter.callback != null) {
            adapter.adapter.callback.onUrlClicked(null != set ? set.getId() : null);
        }
    }
}
