/*
 * Routes touches on the EditPhotosFragment photo grid through a drag-selection handler. Its hit
 * tester reads the fragment and touchEnabled back through this listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yahoo.mobile.client.android.flickr.ui.DragSelectionCallback;
import com.yahoo.mobile.client.android.flickr.ui.DragSelectionHandler;

final class PhotoGridTouchListener implements View.OnTouchListener {

    final EditPhotosFragment fragment;
    /**
     * Passed to each selection attempt. The hit tester clears it when a selection is refused, and
     * this class never sets it back to true.
     */
    boolean touchEnabled;
    private DragSelectionCallback hitTester;
    private final DragSelectionHandler gestureDetector;
    
    public PhotoGridTouchListener(EditPhotosFragment fragment, ViewConfiguration config) {
        this.fragment = fragment;
        touchEnabled = true;
        hitTester = new TouchHitTester(this);
        gestureDetector = new DragSelectionHandler(config, hitTester);
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The handler sees the event only when it intercepts it, and that result is returned as
        // consumed.
        boolean consumed = gestureDetector.onInterceptTouchEvent(event);
        if (consumed) {
            gestureDetector.onTouchEvent(event);
        }
        return consumed;
    }
}
