/*
 * Receives a hidden photo set result together with its error code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;

public interface HiddenSetListener {
    void onHiddenPhotoSet(FlickrHiddenPhotoSet flickrHiddenPhotoSet, int errorCode);
}
