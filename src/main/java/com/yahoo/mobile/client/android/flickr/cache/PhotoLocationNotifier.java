/*
 * Runnable posted by PhotoLocationCallback that, on the handler's thread, gives one listener the
 * status code and the location held by that callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoLocationNotifier implements Runnable {
    private PhotoLocationCallback callback;
    private PhotoLocationListener listener;
    private int code;

    PhotoLocationNotifier(PhotoLocationCallback callback, PhotoLocationListener listener, int code) {
        this.callback = callback;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        this.listener.onLocationResult(this.code, this.callback.location);
    }
}
