/*
 * Runs on the activity's main handler and places a cropped thumbnail into the media fragment at
 * the slot index of the BitmapCallback that created it. A missing fragment or bitmap leaves the
 * slot unchanged.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.graphics.Bitmap;

final class PostBitmapRunnable implements Runnable {
    private BitmapCallback owner;
    private Bitmap bitmap;

    PostBitmapRunnable(BitmapCallback bitmapCallback, Bitmap cropped) {
        this.owner = bitmapCallback;
        this.bitmap = cropped;
    }

    @Override
    public final void run() {
        if (this.owner.activity.mediaFragment != null) {
            if (this.bitmap != null) {
                this.owner.activity.mediaFragment.setThumbnail(this.bitmap, this.owner.index);
            }
        }
    }
}
