package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Runnable posted to the handler so a listener gets an already cached camera-roll map on the
 * handler's thread, not inside subscribe.
 */
final class CameraRollDelivery implements Runnable {
    private CameraRollListener listener;
    private ContentSource data;

    CameraRollDelivery(CameraRollCache cache, CameraRollListener cameraRollListener, ContentSource contentSource) {
        this.listener = cameraRollListener;
        this.data = contentSource;
    }

    @Override
    public final void run() {
        this.listener.onCameraRollLoaded(this.data);
    }
}
