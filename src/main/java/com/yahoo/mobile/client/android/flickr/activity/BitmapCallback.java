/*
 * Takes a decoded bitmap for one thumbnail slot and crops it on the calling thread. It then posts
 * the crop to the activity's main handler, which sets the thumbnail on that handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.ui.cover.BitmapCropper;
import com.yahoo.mobile.client.android.flickr.upload.BitmapListener;

final class BitmapCallback implements BitmapListener {
    final FilterUploadActivity activity;
    final int index;

    BitmapCallback(FilterUploadActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        Bitmap crop = BitmapCropper.crop(bitmap);
        // The original is recycled only when cropping returned a different object, so a crop that
        // is the same bitmap is not destroyed before it is shown.
        if (bitmap != null && bitmap != crop) {
            bitmap.recycle();
        }
        this.activity.mainHandler.post(new PostBitmapRunnable(this, crop));
    }
}
