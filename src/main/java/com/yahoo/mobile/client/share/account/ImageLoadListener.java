package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Listener for profile image load requests.
 */
public interface ImageLoadListener {

    /**
     * The load lifecycle in order: start, then either loaded or failed.
     */
    void onLoadStarted();

    void onLoaded(Bitmap bitmap);

    void onLoadFailed();
}
