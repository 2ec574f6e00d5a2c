/*
 * Click handler for one row that stores the adapter and a position fixed at construction. A click
 * hands that position to the adapter's clickListener, so the reported position is the one given
 * when this handler was made.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

/**
 * Forwards a row click to the adapter's listener, read at click time so a listener set later still
 * applies.
 */
final class ProfileAlbumClickListener implements View.OnClickListener {

    private ProfileAlbumAdapter adapter;
    private int position;

    ProfileAlbumClickListener(ProfileAlbumAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (adapter.clickListener != null) {
            adapter.clickListener.onPositionClick(position);
        }
    }
}
