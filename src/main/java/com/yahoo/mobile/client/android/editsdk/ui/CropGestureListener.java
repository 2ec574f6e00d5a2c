/*
 * Turns a double tap on a CropWindowView into a call to its notifyCropChanged, and consumes the
 * event by returning true.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class CropGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private CropWindowView view;

    private CropGestureListener(CropWindowView view)
    {
        this.view = view;
    }

    CropGestureListener(CropWindowView view, byte marker)
    {
        this(view);
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent e)
    {
        view.notifyCropChanged();
        return true;
    }
}
