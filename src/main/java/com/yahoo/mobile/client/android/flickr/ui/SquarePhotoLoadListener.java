/*
 * Receives decoded bitmaps for a SquarePhotoView, decides whether to show them, and writes the
 * view's package-private fields directly. A bitmap from a null source, or for a view without a
 * context, is accepted. Otherwise it is accepted only when the com.edmodo.cropper call on the
 * source key and context returns true. Acceptance clears bitmapRejected and rejection sets it.
 * Whatever the outcome, it may then ask the view to decode a larger size, and it fades the view in
 * when the first bitmap appears.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * PhotoSourceListener implementation which updates the actual UI
 */
final class SquarePhotoLoadListener implements PhotoSourceListener {

    private SquarePhotoView photoView;

    SquarePhotoLoadListener(SquarePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public final void onBitmapLoaded(PhotoSource source,
                               Bitmap bitmap,
                               FlickrDecodeSize originalBitmapDimensions,
                               PhotoSize photoSize) {
        // Sampled before any change, so the fade-in below runs only for the view's first bitmap.
        boolean photoWasNull = photoView.photoBitmap == null;

        if (source == null || photoView.getContext() == null
                || com.edmodo.cropper.a.a_2.a(source.getKey(), photoView.getContext())) {
            photoView.bitmapRejected = false;

            if (photoSize == null) {
                /*
                    Without a size the bitmap is always set
                 */
                photoView.setPhotoBitmap(bitmap, null);
            } else {
                /*
                    Only set it if it's bigger than what we have
                 */
                if (photoView.currentPhotoSize == null ||
                    photoView.currentPhotoSize.getMaxDimension() < photoSize.getMaxDimension()) {
                    // With a 640-pixel size already showing, a 320 result is ignored and a 1024
                    // result replaces it.
                    photoView.setPhotoBitmap(bitmap, photoSize);
                }
            }
        } else {
            photoView.bitmapRejected = true;
        }

        if (photoView.currentPhotoSize != null && photoView.decodeSizeCalculator != null) {
            /*
                Load a larger size when the view needs more than the current one
                and no scroll downscaling is active
             */
            if (photoView.downscaleController != null) {
                // The needed size comes from the view's measured width and height and its
                // sizingMode; the larger side picks the PhotoSize.
                FlickrDecodeSize sizeNeeded =
                    photoView.decodeSizeCalculator.getDecodeSize(photoView.getMeasuredWidth(), photoView.getMeasuredHeight(), photoView.sizingMode);
                PhotoSize photoSizeNeeded =
                    PhotoSize.forDimension(Math.max(sizeNeeded.width, sizeNeeded.height));

                // Compared after the bitmap is applied, so a size that was just accepted raises
                // the bar for this check.
                if (photoSizeNeeded.getMaxDimension() > photoView.currentPhotoSize.getMaxDimension() &&
                    photoView.downscaleController.getDownscaleFactor() == DownscaleFactor.NO_DOWNSCALE_FACTOR) {
                    photoView.downscale(sizeNeeded, photoSizeNeeded);
                }
            }
        }

        // Starts from 0.4 alpha rather than 0 and animates to full over 300 ms.
        if (photoWasNull && photoView.photoBitmap != null && photoView.fadeInEnabled) {
            photoView.setAlpha(0.4F);
            photoView.animate().alpha(1).setDuration(300L).start();
        }
    }

    @Override
    public final void onLoadingChanged(PhotoSource source, boolean loaded) {
        // do nothing
    }

    @Override
    public final void onDecodeSizeChanged(PhotoSource source, FlickrDecodeSize newDecodeSize) {
        // do nothing
    }
}
