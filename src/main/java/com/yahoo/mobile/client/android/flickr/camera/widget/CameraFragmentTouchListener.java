/*
 * Forwards touches on the camera preview to CameraFragment's static onPreviewTouch with the stored
 * fragment; its result decides whether the touch is consumed.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.MotionEvent;
import android.view.View;

final class CameraFragmentTouchListener
    implements View.OnTouchListener {

    private CameraFragment fragment;

    CameraFragmentTouchListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return CameraFragment.onPreviewTouch(fragment, motionEvent);
    }
}
