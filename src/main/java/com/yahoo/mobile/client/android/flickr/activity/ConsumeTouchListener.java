/*
 * Touch listener that returns true for every event, so the view it is set on consumes every touch.
 * The activity argument is ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consume touch events
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(CameraRollActivity activity) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consume
        return true;
    }
}
