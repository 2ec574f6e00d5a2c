/*
 * Converts the current pan and zoom of the cover photo view into a crop box measured in
 * original-photo pixels. It caches a copy of the view's rendered bitmap under a fixed temporary id
 * and reports the box through the fragment's CoverCropListener. Nothing happens when no listener
 * is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

final class CropClickListener implements View.OnClickListener {
    private EditCoverPhotoFragment fragment;

    CropClickListener(EditCoverPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.listener != null) {
            int photoWidth;
            float zoomLevel = 1;
            if (this.fragment.photo != null) {
                photoWidth = this.fragment.photo.getOriginalWidth();
                int photoRotate = this.fragment.photo.getRotation();
                // A rotation of 90 or 270 takes the original height as the width.
                if (photoRotate == 90 || photoRotate == 270) {
                    photoWidth = this.fragment.photo.getOriginalHeight();
                }
                // Zoom is view pixels per original pixel: view width over fit scale over photo
                // width, times the current scale. A 1000-pixel view, fit scale 0.5, 4000-pixel
                // photo and scale 1 give 0.5.
                if (this.fragment.photoView.getFitScale() <= 0 || photoWidth <= 0) {
                    zoomLevel = 1;
                } else {
                    zoomLevel = ((float) this.fragment.photoView.getMeasuredWidth()
                            / this.fragment.photoView.getFitScale()
                            / ((float) photoWidth))
                            * this.fragment.photoView.getScale();
                }
            }
            // Keeps the divisions below finite. A missing photo also leaves zoom at 1.
            if (zoomLevel <= 0) {
                zoomLevel = 1;
            }
            this.fragment.photoView.getDisplayMatrix().getValues(this.fragment.imageMatrixValues);
            // Matrix entries 2 and 5 are the x and y translation. Dividing by zoom converts them
            // to photo pixels, so an offset of -300 at zoom 0.5 becomes 600.
            int leftScroll = Math.abs((int) (this.fragment.imageMatrixValues[2] / zoomLevel));
            int topScroll = Math.abs((int) (this.fragment.imageMatrixValues[5] / zoomLevel));
            // The view's size in photo pixels, passed as the third and fourth callback arguments.
            photoWidth = (int) (this.fragment.photoView.getMeasuredWidth() / zoomLevel);
            int photoHeight = (int) (this.fragment.photoView.getMeasuredHeight() / zoomLevel);
            // The drawing cache is enabled only long enough to copy it, so the bitmap handed to
            // the cache stays valid after caching is turned off.
            this.fragment.photoView.setDrawingCacheEnabled(true);
            Bitmap photoEdit = this.fragment.photoView.getDrawingCache();
            Bitmap croppedPhotoEdit = photoEdit.copy(photoEdit.getConfig(), false);
            this.fragment.photoView.setDrawingCacheEnabled(false);
            FlickrFactory.getFlickr().addPhotoCache("tmp_cover_photo_id", FlickrDecodeSize.DECODE_SIZE_BEST, croppedPhotoEdit);
            this.fragment.listener.onCoverCropped(this.fragment.photoId, leftScroll, topScroll, photoWidth, photoHeight);
        }
    }
}
