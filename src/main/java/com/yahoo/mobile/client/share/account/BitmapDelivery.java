/*
 * Runnable that hands one decoded bitmap, possibly null, to a BitmapCallback; ImageLoader posts it
 * to the main looper, so the callback runs on the UI thread.
 */
package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

final class BitmapDelivery implements Runnable {

    private BitmapCallback imageLoadListener;
    private Bitmap bitmap;

    BitmapDelivery(ImageLoader loader,
                   BitmapCallback imageLoadListener,
                   Bitmap bitmap) {
        this.imageLoadListener = imageLoadListener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        imageLoadListener.onBitmapLoaded(bitmap);
    }
}
