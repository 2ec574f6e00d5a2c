/*
 * CameraPreview backed by a SurfaceView. It creates the view, registers itself for the surface
 * lifecycle callbacks and forwards them to the CameraView. It hands the underlying holder or
 * surface to a Camera or a MediaRecorder. A created surface sets the preview display, a size
 * change pauses the preview and reapplies parameters, and a destroyed surface releases the camera.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.camera.widget.CameraView;

import java.io.IOException;

public class SurfaceHolderPreview implements SurfaceHolder.Callback, CameraPreview {

    private static String TAG = "af";
    private final CameraView cameraView;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    public SurfaceHolderPreview(CameraView cameraView) {
        this.cameraView = cameraView;
        this.surfaceView = new SurfaceView(cameraView.getContext());
        this.surfaceHolder = surfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is needed for a camera preview before API 11 and ignored from
        // then on.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Callbacks arrive only once the view is attached to a window and its surface exists.
        this.surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        cameraView.setPreviewDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int previewWidth, int previewHeight) {
        // The preview is paused before parameters are applied, because the camera expects preview
        // size changes while the preview is stopped.
        cameraView.pausePreview();
        cameraView.applyParameters();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released because the surface it draws into is gone.
        cameraView.releaseCamera();
    }

    @Override
    public final void attachToCamera(Camera camera) throws IOException {
        if (camera == null) {
            new RuntimeException();
        } else {
            // Camera.setPreviewDisplay throws IOException when the surface cannot be used, and the
            // exception passes to the caller.
            camera.setPreviewDisplay(this.surfaceHolder);
        }
    }

    @Override
    public final void attachToRecorder(MediaRecorder recorder) {
        recorder.setPreviewDisplay(this.surfaceHolder.getSurface());
    }

    @Override
    public final View getView() {
        return this.surfaceView;
    }
}
