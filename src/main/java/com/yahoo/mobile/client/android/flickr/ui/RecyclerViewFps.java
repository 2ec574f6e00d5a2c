/*
 * Reports every drawn RecyclerView frame to an FpsTracker, whose label can be set and read through
 * this view.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.analytics.FpsTracker;

/**
 * A RecyclerView that records its drawn frames for FPS tracking.
 */
public class RecyclerViewFps extends RecyclerView {

    private final FpsTracker fpsCounter = new FpsTracker();

    public RecyclerViewFps(Context context) {
        super(context);
    }

    public RecyclerViewFps(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewFps(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setFpsLabel(String label) {
        fpsCounter.setLabel(label);
    }

    public final String getFpsLabel() {
        return fpsCounter.getLabel();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Each frame is recorded after the list has drawn, with true and a flag that tells whether
        // the list is idle rather than being dragged or settling.
        fpsCounter.recordFrame(true, getScrollState() == SCROLL_STATE_IDLE);
    }
}
