/*
 * When a preview photo finishes loading, the bitmap goes to the PreviewImageView and is fitted to
 * the screen; a null bitmap leaves the view unchanged.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaTaskListener;

/**
 * The photo of a preview was loaded: it is shown fitted to the screen.
 */
final class PreviewLoadCallback implements MediaTaskListener {
    private final PreviewImageView view;

    PreviewLoadCallback(PreviewImageView view) {
        this.view = view;
    }

    @Override
    public void onPhotoLoaded(final Bitmap bitmap) {
        // Posting runs the update on the view's thread, whichever thread delivered the bitmap.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    view.bitmap = bitmap;
                    view.fitBitmapToScreen();
                }
            }
        });
    }
}
