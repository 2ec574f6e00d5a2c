/*
 * Treats a lifted finger on the overlay's view as a request to dismiss when the overlay is
 * cancelable.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
    private FlickrOverlayFragment fragment;

    OverlayTouchListener(FlickrOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && fragment.cancelable) {
            fragment.playExitAnimation();
        }
        // Every touch is consumed whether or not the overlay is cancelable, so touches are not
        // dispatched further.
        return true;
    }
}
