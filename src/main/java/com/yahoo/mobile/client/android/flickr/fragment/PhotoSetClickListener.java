/*
 * Opens the album named by a photoset notification, passing the album id and its owner's id to the
 * album screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

final class PhotoSetClickListener implements View.OnClickListener {
    private NotificationsAdapter adapter;
    private FlickrNotification notification;

    PhotoSetClickListener(final NotificationsAdapter adapter, final FlickrNotification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public final void onClick(final View v) {
        // The album, its id, its owner and the owner's id must all be present; if any is null the
        // tap silently does nothing, because the album screen is always given both ids.
        final FlickrPhotoSet photosetObject = notification.getPhotoSet();
        if (photosetObject == null) {
            return;
        }
        final String photosetId = photosetObject.getId();
        if (photosetId == null) {
            return;
        }
        final FlickrPerson owner = photosetObject.getOwner();
        if (owner == null) {
            return;
        }
        final String ownerId = owner.getNsid();
        if (ownerId == null) {
            return;
        }
        AlbumPhotosActivity.launchAlbum(adapter.fragment.getActivity(),
                photosetId, ownerId, null, null);
    }
}
