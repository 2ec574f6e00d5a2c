package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

/**
 * Listens to clicks on the select button of the album photos header.
 */
final class AlbumPhotosHeaderClickListener implements View.OnClickListener {
    /**
     * Constructs a click listener.
     *
     * @param info The album info callback that added this click listener.
     */
    AlbumPhotosHeaderClickListener(final AlbumPhotosInfoCallback info) {
        this.callback = info;
    }

    @Override
    public final void onClick(final View v) {
        // Reaches the fragment through the info callback that created this listener.
        callback.fragment.startEditPhotos();
    }

    private AlbumPhotosInfoCallback callback;
}
