/*
 * Touch listener that passes every ArcMenu touch to its gesture detector. On a finger lift with no
 * scroll, while the menu is neither animating nor locked, it calls the menu's cleanup.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.MotionEvent;
import android.view.View;

final class ArcMenuTouchListener implements View.OnTouchListener {
    private ArcMenu menu;
    
    ArcMenuTouchListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        
        
        // leaving overlay mode: start a fresh gesture with a synthetic down event
        if (menu.overlayMode) {
            // A huge value differs from any real rotation by more than itemAngle, so the first
            // drag step after leaving overlay mode vibrates.
            menu.lastVibrationRotation = 10000000000f;
            menu.setOverlayMode(false);
            // Feeding a copy as ACTION_DOWN makes onDown record the start point and angle before
            // the real event is processed.
            MotionEvent copy = MotionEvent.obtain(event);
            copy.setAction(MotionEvent.ACTION_DOWN);
            menu.gestureDetector.onTouchEvent(copy);
        }

        menu.gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        
        // close if we haven't scrolled
        if (action == MotionEvent.ACTION_UP && !menu.scrolled && !menu.animating && !menu.locked) {
            menu.cleanup();
        }
        
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
