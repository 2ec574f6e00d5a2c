/*
 * Runnable posted by PhotoSafetyCallback that, on the handler's thread, passes the status code to
 * one listener's onFlagProgress.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoSafetyNotifier implements Runnable {
    private FlagListener listener;
    private int code;

    PhotoSafetyNotifier(PhotoSafetyCallback callback, FlagListener listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        this.listener.onFlagProgress(this.code);
    }
}
