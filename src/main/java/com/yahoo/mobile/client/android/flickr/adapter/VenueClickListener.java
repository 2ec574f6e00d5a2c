/*
 * Passes the captured photo's venue id to the callback's onHashtagClicked when the binder has a
 * callback; the photo is read at click time and must be non-null.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class VenueClickListener implements View.OnClickListener {
    private PhotoInfoBinder adapter;
    private FlickrPhoto photo;

    VenueClickListener(PhotoInfoBinder adapter, FlickrPhoto photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onHashtagClicked(photo.getVenueId());
        }
    }
}
