/*
 * Takes the result of the large-picture load for a FlickrPhotoView and swaps it into the current
 * image view, keeping its rotation.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.flickr.task.image.ImageLoadListener;

/** The larger picture of the zoomed-in photo came: it replaces the smaller one. */
class LargeImageListenerImpl implements ImageLoadListener {
    private final FlickrPhotoView photoView;

    LargeImageListenerImpl(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onImageLoaded(String photoId, FlickrAPIConstants.PhotoSize size, Bitmap bitmap) {
        // The task is cleared and the loading indicator hidden on every result, even one that is
        // then dropped, so a failed or stale load leaves neither behind.
        photoView.largeImageTask = null;
        photoView.showLoadingDialog(false, 100);
        // a picture for a photo that is no longer shown is dropped
        if (bitmap == null || photoView.photoItem == null || !photoView.photoItem.getId().equals(photoId)) {
            return;
        }
        // Size and bitmap are stored on the photo view before the image view gets the bitmap with
        // the view's orientation as its rotation.
        photoView.currentSize = size;
        photoView.bitmap = bitmap;
        // the zoom the user made stays
        photoView.getCurrentImageView().setBitmapWithRotation(bitmap, photoView.orientation, false);
    }
}
