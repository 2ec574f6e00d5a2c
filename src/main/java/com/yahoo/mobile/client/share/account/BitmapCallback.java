package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Callback for image load web service request.
 *
 */
public interface BitmapCallback {
    /**
     * Called with null when the image could not be loaded or decoded.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
