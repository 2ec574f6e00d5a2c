/*
 * Receives a downloaded group cover photo, decodes it letterboxed into a square of
 * PushRegistry.photoSize, and posts it to the main handler in a CoverPhotoPostTask. It keeps a
 * Flickr instance and the cache key so that task can store the bitmap after handing it to the
 * group's registry.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class CoverPhotoListener extends FlickrResponseListener {

    final String photoKey;
    final GroupCallback group;
    final Flickr flickr;

    /**
     * responseFlickr goes to the base listener, while flickr is the instance whose photo cache
     * later receives the bitmap; GroupCallback passes the same instance for both.
     */
    CoverPhotoListener(final GroupCallback group,
                       final Flickr responseFlickr,
                       final Flickr flickr,
                       final String photoKey) {
        super(responseFlickr);
        this.group = group;
        this.flickr = flickr;
        this.photoKey = photoKey;
    }

    @Override
    protected final int onSuccess() {
        Bitmap ret = getBitmap(null, PushRegistry.photoSize, PushRegistry.photoSize,
                ScaleType.SCALE_LETTERBOX);
        PushRegistry.mainHandler.post(new CoverPhotoPostTask(this, ret));
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int error) {
        return super.onFailure(error);
    }
}
