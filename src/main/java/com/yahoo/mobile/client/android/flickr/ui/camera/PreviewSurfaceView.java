package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A {@link SurfaceView} used as the camera preview.
 */
public class PreviewSurfaceView extends SurfaceView {

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Media-overlay Z order places this surface above other surfaces in the window but beneath
        // the window's own views.
        setZOrderMediaOverlay(true);
        // Push-buffers type is needed for camera preview on older Android versions.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Makes the view a square of the given size.
     *
     * @param size the layout size to set for both width and height.
     */
    private void setLayoutSize(int size) {
        ViewGroup.LayoutParams param = getLayoutParams();
        // Layout params are reset only on a change, which avoids an extra layout request.
        if (param.width != size || param.height != size) {
            param.width = size;
            param.height = size;
            setLayoutParams(param);
        }
    }

}
