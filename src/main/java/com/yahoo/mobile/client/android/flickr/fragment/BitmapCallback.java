package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;

/**
 * Callback when a bitmap is loaded. 
 */
public interface BitmapCallback {
    /**
     * Called when the bitmap is loaded.
     *
     * @param bitmap The loaded bitmap.
     */
    void onBitmapLoaded(final Bitmap bitmap);
}
