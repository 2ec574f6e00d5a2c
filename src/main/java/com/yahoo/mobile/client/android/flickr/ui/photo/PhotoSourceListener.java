package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * Receives load progress from a PhotoSource.
 */
public interface PhotoSourceListener {
    /**
     * Invoked on the main thread
     */
    void onBitmapLoaded(PhotoSource photoSource, Bitmap bmp, FlickrDecodeSize decodeSize,
            PhotoSize maxLoadRatio);

    /**
     * Invoked on the main thread
     */
    void onLoadingChanged(PhotoSource photoSource, boolean loaded);

    /**
     * Invoked on the main thread
     */
    void onDecodeSizeChanged(PhotoSource photoSource, FlickrDecodeSize totalSize);
}
