package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Callback when the photo info is loaded to update the cover of the album.
 */
final class PhotoLoadCallback implements ResultListener {
    PhotoLoadCallback(final GalleryLoadCallback listener) {
        this.galleryListener = listener;
    }

    @Override
    public final void onResult(final Object result, final int status) {
        FlickrPhoto photo = (FlickrPhoto) result;
        // Without a photo the cover keeps its current image.
        if (photo != null) {
            // The fragment is reached through the gallery callback that started this fetch.
            galleryListener.albumFragment.whenLaidOut(new PhotoUrlProvider(this, photo));
        }
    }

    private GalleryLoadCallback galleryListener;
}
