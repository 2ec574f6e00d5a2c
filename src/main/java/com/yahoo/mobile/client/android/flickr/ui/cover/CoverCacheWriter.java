/*
 * Runnable that stores a loaded cover bitmap in the owning request's photo cache under its cache
 * key at the best decode size; CoverPhotoRequest posts it to the main thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

final class CoverCacheWriter implements Runnable {
    private CoverPhotoRequest owner;
    private Bitmap bitmap;

    CoverCacheWriter(CoverPhotoRequest coverPhotoRequest, Bitmap bitmap) {
        this.owner = coverPhotoRequest;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        owner.flickr.addPhotoCache(owner.cacheKey, FlickrDecodeSize.DECODE_SIZE_BEST, bitmap);
    }

}
