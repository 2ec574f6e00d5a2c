/*
 * Runs on the main handler: it first hands the decoded cover photo to the group's PushRegistry,
 * then caches it under the listener's photo key at best decode size, the lookup GroupCallback
 * makes before downloading.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

final class CoverPhotoPostTask implements Runnable {

    private CoverPhotoListener listener;
    private Bitmap bitmap;

    CoverPhotoPostTask(final CoverPhotoListener listener, final Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        listener.group.owner.newGroupPhotoReady(bitmap);
        listener.flickr.addPhotoCache(listener.photoKey, FlickrDecodeSize.DECODE_SIZE_BEST, bitmap);
    }

}
