/*
 * Callback for a finished photo info load; photo is null when the load failed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public interface FlickrPhotoUpdateListener
{
    public void onPhotoLoaded(final String photoId, final FlickrPhoto photo);
}
