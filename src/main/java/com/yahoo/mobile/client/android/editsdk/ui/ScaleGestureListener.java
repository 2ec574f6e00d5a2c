/*
 * Applies pinch scaling to a CropWindowView by multiplying crop width and height by the same
 * factor and rebuilding its path, so the aspect ratio is kept. Example: a factor of 1.1 turns
 * 200x100 into 220x110.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.view.ScaleGestureDetector;

final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener
{
    private CropWindowView view;

    private ScaleGestureListener(CropWindowView view)
    {
        this.view = view;
    }

    ScaleGestureListener(CropWindowView view, byte marker)
    {
        this(view);
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector)
    {
        view.cropWidth *= detector.getScaleFactor();
        view.cropHeight *= detector.getScaleFactor();
        view.updatePath();

        return true;
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector)
    {
        // Returning true lets the detector keep delivering onScale events for this gesture.
        return true;
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector detector)
    {
    }
}
