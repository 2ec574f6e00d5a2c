/*
 * Int constants for the touch states of the camera preview; the private constructor prevents
 * instances.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

/**
 * Touch handling states of the camera preview: no gesture, tap-to-focus, or pinch-zoom.
 */
final class CaptureMode {

    static final int IDLE = 0;

    static final int FOCUS = 1;

    static final int ZOOM = 2;

    private CaptureMode() {
    }
}
