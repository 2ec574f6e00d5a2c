package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.yahoo.mobile.client.android.flickr.ui.DragSelectionCallback;
import com.yahoo.mobile.client.android.flickr.ui.DragSelectionHandler;

/**
 * Sends every touch to the gesture detector and takes over the touch stream for drag selection
 * only in selection mode.
 */
final class TouchInterceptor implements RecyclerView.OnItemTouchListener {
    final CameraRollFragment fragment;

    private final DragSelectionHandler touchDetector;

    private DragSelectionCallback selectionCallback;

    public TouchInterceptor(CameraRollFragment fragment, ViewConfiguration config) {
        this.fragment = fragment;
        this.selectionCallback = new TouchSelectionCallback(this);

        // creates the touch handler for drag selection
        this.touchDetector = new DragSelectionHandler(config, selectionCallback);
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // pass all events to gesture detector
        fragment.gestureDetector.onTouchEvent(event);

        // handle drag selection only in selection mode
        return fragment.allowSelection && touchDetector.onInterceptTouchEvent(event);
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // pass all touch events to our touch handler
        touchDetector.onTouchEvent(event);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
