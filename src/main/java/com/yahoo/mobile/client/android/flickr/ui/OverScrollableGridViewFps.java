/*
 * Overscrollable grid that records a frame in an FPS tracker on every draw and installs its own
 * scroll listener when constructed. setOnScrollListener only stores the caller's listener in
 * scrollListener, so the internal listener, built with this view, stays installed on the grid.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.analytics.FpsTracker;

public class OverScrollableGridViewFps extends OverScrollableGridView {

    final FpsTracker fpsMeter = new FpsTracker();

    boolean fpsEnabled = true;

    OnScrollListener scrollListener;

    public OverScrollableGridViewFps(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public OverScrollableGridViewFps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        // super is called here because this class's own setOnScrollListener only stores the
        // listener and would not install it.
        super.setOnScrollListener(new OverScrollGridFpsScrollListener(this));
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        fpsMeter.recordFrame(true, fpsEnabled);
    }
}
