package com.yahoo.mobile.client.android.editsdk.ui;

import com.a.a.a.d_2;
import com.a.a.a.e;

final class RotationGestureListener implements e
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
    public final boolean a(final d_2 gestureDetector)
    {
        // Adds the detector's value each event, so rotation accumulates over the gesture.
        view.rotation += gestureDetector.b();
        view.updatePath();
        return true;
    }
}
