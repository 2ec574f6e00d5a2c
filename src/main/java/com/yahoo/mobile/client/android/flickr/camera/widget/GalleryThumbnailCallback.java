/*
 * Puts a loaded thumbnail on the gallery button; it skips a null bitmap and any result that
 * arrives after the activity has begun finishing.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.graphics.Bitmap;

final class GalleryThumbnailCallback implements com.yahoo.mobile.client.android.flickr.thumbnail.ThumbnailCallback {
    private CameraActivity activity;

    GalleryThumbnailCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThumbnailLoaded(Bitmap bmp) {
        if (bmp != null && !activity.isFinishing()) {
            activity.galleryButton.setImageBitmap(bmp);
        }
    }
}
