package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.graphics.Bitmap;

/**
 * A simple class that delivers the loaded bitmap to the callback
 * when run by a handler
 *
 */
final class CallbackRunner  implements Runnable {

    private ThumbnailCallback callback;
    private Bitmap bitmap;

    CallbackRunner(ThumbnailCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        callback.onThumbnailLoaded(bitmap);
    }
}
