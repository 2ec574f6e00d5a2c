/*
 * Passes photo source events to a SquarePhotoView: a loaded bitmap is set and redrawn, a change of
 * loading state only redraws, and a change of decode size asks for a new layout.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * The photo of a {@link SquarePhotoView} loaded or changed its load state: the view shows the
 * bitmap and draws again.
 */
final class PhotoSourceHandler implements PhotoSourceListener {
    private final SquarePhotoView view;

    PhotoSourceHandler(SquarePhotoView view) {
        this.view = view;
    }

    @Override
    public void onBitmapLoaded(PhotoSource photoSource, Bitmap bmp, FlickrDecodeSize decodeSize,
            PhotoSize maxLoadRatio) {
        // A null bitmap keeps the current one, but the view still redraws, so a failed load is
        // drawn too.
        if (bmp != null) {
            view.setBitmap(bmp);
        }
        view.invalidate();
    }

    @Override
    public void onLoadingChanged(PhotoSource photoSource, boolean loaded) {
        view.invalidate();
    }

    @Override
    public void onDecodeSizeChanged(PhotoSource photoSource, FlickrDecodeSize totalSize) {
        // requestLayout rather than invalidate, because a new total size means measuring and
        // laying out again, not just drawing.
        view.requestLayout();
    }
}
