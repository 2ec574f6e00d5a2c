/*
 * Wraps one bitmap that is already in memory. Every load, cache and best-match query returns that
 * bitmap whatever size is asked for, and nothing is ever fetched. getDecodeSize is overridden to
 * report the bitmap's own pixel size, which skips the base class's main-thread check and ratio
 * math. Listener calls are ignored, so no callbacks ever fire, and there is no photo id or photo
 * record.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Photo source backed by an in-memory bitmap
 */
public final class BitmapPhotoSource extends BasePhotoSource {

    private Bitmap bitmap;

    public BitmapPhotoSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Bitmap loadBitmap(int targetViewWidth, int targetViewHeight, FetchImageScaleType scaleType) {
        return bitmap;
    }

    @Override
    public final Bitmap getBitmap(FlickrDecodeSize decodeSize, PhotoSize maxLoadRatio) {
        return bitmap;
    }

    @Override
    public final FlickrDecodeSize getDecodeSize(int targetViewWidth, int targetViewHeight, FetchImageScaleType scaleType) {
        // The decode size is the bitmap's own size, or 0x0 when the bitmap is null.
        return new FlickrDecodeSize(getWidth(), getHeight());
    }

    @Override
    public final Bitmap getCachedBitmap(FlickrDecodeSize decodeSize) {
        return bitmap;
    }

    @Override
    public final Bitmap getBestMatchBitmap(FlickrDecodeSize decodeSize, PhotoSize maxLoadRatio) {
        return bitmap;
    }

    @Override
    public final void cancelRequests() {
    }

    @Override
    public final String getPhotoId() {
        return null;
    }

    @Override
    public final int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public final int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public final void setOverlayListener(PhotoRecordListener overlayListener) {
    }

    @Override
    public final int getCachedCount(FlickrDecodeSize min, FlickrDecodeSize max) {
        // Reports one cached bitmap for any range, even when the wrapped bitmap is null.
        return 1;
    }

    /**
     * The listener is discarded, so the base class's listener list stays empty and the notify
     * methods reach no one.
     */
    @Override
    public final void addListener(PhotoSourceListener listener) {
    }

    @Override
    public final boolean removeListener(PhotoSourceListener listener) {
        return false;
    }

    @Override
    public final boolean isVideo() {
        return false;
    }

    @Override
    public final FlickrPhoto getPhoto() {
        return null;
    }
}
