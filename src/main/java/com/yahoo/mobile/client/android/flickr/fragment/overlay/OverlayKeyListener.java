/*
 * Turns a released Back key into the overlay's exit animation when the overlay is cancelable.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.KeyEvent;
import android.view.View;

final class OverlayKeyListener implements View.OnKeyListener {
    private FlickrOverlayFragment fragment;

    OverlayKeyListener(FlickrOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (fragment.cancelable) {
                fragment.playExitAnimation();
            }
            // A Back release is consumed even when the overlay is not cancelable, so such an
            // overlay swallows Back instead of passing it on; a Back press-down returns false.
            return true;
        }
        return false;
    }
}
