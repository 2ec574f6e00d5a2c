package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Callback for the photo sets to which a photo belongs.
 */
/* package */ interface PhotoSetsCallback {
    /**
     * Position is 0 on success; any other value is a failure status from the request.
     */
    void onPhotoSetsLoaded(FlickrPhotoSet[] photoSets, int status);
}
