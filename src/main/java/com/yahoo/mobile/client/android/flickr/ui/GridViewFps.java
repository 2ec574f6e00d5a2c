package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.analytics.FpsTracker;

/**
 * This class is used for FPS monitors. You just use this instead of a GridView.
 */
public class GridViewFps extends GridView {

    final FpsTracker fpsCounter = new FpsTracker();

    boolean scrolling = true;

    AbsListView.OnScrollListener scrollListener;

    public GridViewFps(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScrollListener();
    }

    public GridViewFps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installScrollListener();
    }

    /**
     * Installs the internal scroll listener on the grid.
     */
    private void installScrollListener() {
        // Installed on super directly, because the override below only stores a caller's listener
        // and must not replace this one.
        super.setOnScrollListener(new FpsScrollListener(this));
    }

    /**
     * Stores the listener instead of replacing the internal one.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The caller's listener is kept aside for the internal listener; passing null just clears
        // it.
        scrollListener = l;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every draw counts as one frame, tagged with the scrolling flag, which starts as true.
        fpsCounter.recordFrame(true, scrolling);
    }
}
