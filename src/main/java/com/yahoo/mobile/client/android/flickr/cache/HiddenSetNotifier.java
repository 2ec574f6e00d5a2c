package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;

/**
 * Runnable that hands one hidden photo set and its error code to a listener, so delivery can be
 * posted to a handler thread.
 */
final class HiddenSetNotifier implements Runnable {
    private HiddenSetListener listener;
    private FlickrHiddenPhotoSet photoSet;
    private int errorCode;

    HiddenSetNotifier(HiddenPhotoSetCursorCallback host, HiddenSetListener listener, FlickrHiddenPhotoSet photoSet, int errorCode) {
        this.listener = listener;
        this.photoSet = photoSet;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.listener.onHiddenPhotoSet(this.photoSet, this.errorCode);
    }
}
