/*
 * Adds each rotate-gesture delta, in degrees, to a CropWindowView's rotation and rebuilds its
 * path, so the crop turns with a two-finger twist. No wrapping is applied here.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import com.almeros.android.multitouch.RotateGestureDetector;

final class RotationGestureListener implements RotateGestureDetector.OnRotateGestureListener
{
    private CropWindowView view;

    private RotationGestureListener(CropWindowView view)
    {
        this.view = view;
    }

    RotationGestureListener(CropWindowView view, byte marker)
    {
        this(view);
    }

    @Override
    public final boolean onRotate(final RotateGestureDetector gestureDetector)
    {
        view.rotation += gestureDetector.getRotationDegreesDelta();
        view.updatePath();
        return true;
    }
}
