package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;

/**
 * Load a bitmap with a callback.
 */
public interface BitmapLoader {
    /**
     * Load a bitmap.
     *
     * @param callback The callback after the bitmap is loaded.
     */
    Bitmap loadBitmap(BitmapCallback callback);
}
