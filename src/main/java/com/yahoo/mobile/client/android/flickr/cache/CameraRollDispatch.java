package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Runnable posted once for each waiting listener after a camera-roll response. It hands the
 * listener the resulting map on the handler's thread; that map may be null or the earlier cached
 * one.
 */
final class CameraRollDispatch implements Runnable {
    private CameraRollListener listener;
    private ContentSource data;
    private int extra;

    CameraRollDispatch(CameraRollResponseHandler response, CameraRollListener cameraRollListener, ContentSource contentSource, int errorCode) {
        this.listener = cameraRollListener;
        this.data = contentSource;
        this.extra = errorCode;
    }

    @Override
    public final void run() {
        this.listener.onCameraRollLoaded(this.data);
    }
}
