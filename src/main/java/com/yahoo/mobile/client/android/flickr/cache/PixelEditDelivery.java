package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;

/**
 * Delivers pixel-edit info to one listener on the handler thread; errorCode holds the error number.
 */
final class PixelEditDelivery implements Runnable {
    private PixelEditListener listener;
    private FlickrPixelEditInfo info;
    private int errorCode;

    PixelEditDelivery(PixelEditCallback pixelEditCallback, PixelEditListener listener,
            FlickrPixelEditInfo info, int errorNumber) {
        this.listener = listener;
        this.info = info;
        this.errorCode = errorNumber;
    }

    @Override
    public final void run() {
        listener.onPixelEditInfo(info, errorCode);
    }
}
