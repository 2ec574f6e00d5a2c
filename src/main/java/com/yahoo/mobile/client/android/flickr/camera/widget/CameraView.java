/*
 * Hosts a camera preview view as its first child and drives an android.hardware.Camera through it:
 * opening, orientation, parameters, preview, still capture, video recording with MediaRecorder,
 * flash, tap-to-focus and zoom. setSettings must be called before openCamera, because it creates
 * the preview whose view openCamera adds. After that, onMeasure picks the preview size, and
 * applyParameters writes it and starts the preview. Every parameter change goes through one cached
 * Camera.Parameters object, read by getParameters and committed by setParameters. Results and
 * state changes go to the optional CameraActionListener, and onLayout fits the preview child to
 * the aspect ratio of the preview size.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.yahoo.mobile.client.android.flickr.camera.CameraConfig;
import com.yahoo.mobile.client.android.flickr.camera.CameraPreview;
import com.yahoo.mobile.client.android.flickr.camera.DeviceQuirks;
import com.yahoo.mobile.client.android.flickr.camera.FlashStatePrefs;
import com.yahoo.mobile.client.android.flickr.camera.SurfaceHolderPreview;

/**
 * A custom view with a camera preview that handles all interaction with a camera.
 */
public class CameraView extends ViewGroup implements Camera.PictureCallback, Camera.ShutterCallback {


    /**
     * Chosen lazily in onMeasure while null and a camera is open. applyParameters does nothing
     * until it is set, and onLayout uses it for the child's aspect ratio.
     */
    private Camera.Size previewSize;
    /**
     * Boxed so that null can mean "not yet computed"; supportsContinuousFocus fills it once and
     * returns the cached answer afterwards.
     */
    private Boolean continuousFocusSupported;
    /**
     * Last flash mode the camera accepted in setFlashMode; startPreview may also load it from the
     * saved per-camera preference.
     */
    private String flashMode;
    /**
     * Set to true once applyFocusMode commits a focus mode; nothing in this class sets it back to
     * false.
     */
    private boolean focusModeApplied;
    private CameraPreview preview;
    /**
     * May be null; every callback below checks for null before calling it.
     */
    CameraActionListener listener;
    /**
     * Null until openCamera succeeds, and null again after releaseCamera.
     */
    Camera camera;
    /**
     * Non-null only between a successful startRecording and stopRecording, which is all that
     * isRecording checks.
     */
    private MediaRecorder mediaRecorder;
    private CameraConfig settings;
    /**
     * True from startPreview until stopPreview or takePicture; focus, autofocus and capture calls
     * are ignored while it is false.
     */
    private boolean previewing;
    /**
     * -1 until openCamera computes it; afterwards one of 0, 90, 180 or 270, as passed to
     * Camera.setDisplayOrientation.
     */
    private int displayOrientation = -1;
    /**
     * Rotation given to the constructor; -1 means unlocked, and any other value makes openCamera
     * derive the capture rotation from the device angle and enables the orientation listener on
     * attach.
     */
    private int lockedRotation;
    /**
     * Degrees written to Parameters.setRotation for pictures and to setOrientationHint for
     * recordings.
     */
    int recordingOrientation = -1;
    /**
     * Cached intersection of the configured flash modes with those the camera supports, kept in
     * configuration order.
     */
    private List<String> availableFlashModes;
    /**
     * Camera's own flash mode list, cached on first read; the camera may report none.
     */
    private List<String> supportedFlashModes;
    /**
     * Single cached parameter set that callers edit in place; setParameters replaces it only after
     * the camera accepts a change.
     */
    private Camera.Parameters parameters;
    private CameraOrientationListener orientationListener;
    /**
     * -1 until openCamera reads the id from the settings.
     */
    private int cameraId = -1;

    /**
     * Matrix for transforming from view coordinates {-1000..1000} to screen pixels.
     */
    private Matrix focusMatrix = new Matrix();
    /**
     * Inverse of focusMatrix, used to map a tap in view pixels back into driver coordinates.
     */
    private Matrix invertedMatrix = new Matrix();
    /**
     * Maximum zoom level for this Camera. Cached value.
     */
    private int maxZoom = -1;
    static final String TAG = "CameraView";

    /**
     * The orientation listener is created here, but onAttachedToWindow enables it only when a
     * rotation is locked.
     */
    public CameraView(Context context, int rotation) {
        super(context);
        lockedRotation = rotation;
        orientationListener = new CameraOrientationListener(this, context);
    }

    /**
     * Adds the preview view, then opens the camera only if none is held. Any open failure reports
     * onCameraReady(null) and returns.
     */
    public final void openCamera() {
        addView(preview.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (camera == null) {
            cameraId = settings.getCameraId();
            try {
                // Camera.open throws when the id is invalid or the camera cannot be connected, for
                // example while another client holds it.
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onCameraReady(null);
                }
                return;
            }

            // A null camera is handled like a failed open.
            if (camera == null) {
                if (listener != null) {
                    listener.onCameraReady(null);
                }
                return;
            }

            try {
                int cameraId1 = cameraId;
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);


                int degrees = 0;
                int rotation = windowManager.getDefaultDisplay().getRotation();
                DisplayMetrics dm = new DisplayMetrics();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId1, info);
                windowManager.getDefaultDisplay().getMetrics(dm);


                // Converts the Surface.ROTATION_* constant into degrees of display rotation.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }
                // Front sensors are mirrored, so the angle is added and then negated. For example,
                // sensor 270 with display 90 gives (270+90)%360 = 0, then 0. A back sensor at 90
                // with display 90 gives (90-90+360)%360 = 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    displayOrientation = (info.orientation + degrees) % 360;
                    displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
                } else {  // back-facing
                    displayOrientation = (info.orientation - degrees + 360) % 360;
                }
                // The preview is stopped around setDisplayOrientation and restarted only if it was
                // running before.
                boolean runningPreview = previewing;
                if (previewing) {
                    stopPreview();
                }
                camera.setDisplayOrientation(displayOrientation);
                if (runningPreview) {
                    startPreview();
                }

                // With a locked rotation, the capture angle follows the physical display. For
                // example, ROTATION_90 (value 1) gives (360-90)%360 = 270, and
                // getPictureRotation(270) on a back sensor at 90 returns (90+270)%360 = 0.
                if (lockedRotation != -1) {
                    int currentRotation = windowManager.getDefaultDisplay().getRotation();
                    // The display turns against the device, so ROTATION_90 is a device angle
                    // of 270, the angle that the orientation listener reports.
                    recordingOrientation = getPictureRotation((360 - currentRotation * 90) % 360);
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Undoes the mirror compensation, which leaves (sensor + display degrees) %
                    // 360 for front cameras.
                    recordingOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
                } else {  // back-facing
                    recordingOrientation = displayOrientation;
                }

                // Failing to store the rotation does not stop the camera from being reported
                // ready.
                try {
                    Camera.Parameters params = getParameters();
                    params.setRotation(recordingOrientation);
                    setParameters(params);
                } catch (Exception e) {
                    // ignored; the listener is still notified
                }

                // Reached only when the whole block succeeds. If anything above throws, the method
                // returns without notifying the listener and the camera stays open.
                if (listener != null) {
                    listener.onCameraReady(camera);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Counterpart of openCamera: releases the camera and removes the preview view that openCamera
     * added.
     */
    public final void destroy() {
        releaseCamera();
        removeView(preview.getView());
    }

    /**
     * Must run before openCamera and getPreviewView; each call replaces the preview with a new
     * SurfaceHolderPreview bound to this view.
     */
    public final void setSettings(CameraConfig configuration) {
        settings = configuration;
        preview = new SurfaceHolderPreview(this);
    }

    /**
     * Fetches the parameters once and then returns that same object. Null comes back if the fetch
     * throws, including when no camera is open; a later call retries the fetch.
     */
    protected final Camera.Parameters getParameters() {
        if (parameters == null) {
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                // ignored; null is returned
            }
        }
        return parameters;
    }

    /**
     * Null is ignored. The cache is replaced only when the camera accepts the set, but because
     * callers edit the cached object in place, their edits remain in it even when the camera
     * rejects them.
     */
    protected final void setParameters(Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }

        try {
            camera.setParameters(parameters);
            this.parameters = parameters;
        } catch (Exception e) {
            // Do not update the cached parameters on failure
        }
    }

    public final View getPreviewView() {
        return preview.getView();
    }

    /**
     * Binds the preview surface to the open camera; an IOException leaves it unbound without
     * reporting.
     */
    public final void setPreviewDisplay() {
        try {
            preview.attachToCamera(camera);
        } catch (IOException e) {
            //ignore
        }
    }

    /**
     * Stops the preview before releasing the camera; a second call does nothing because camera is
     * then null.
     */
    public final void releaseCamera() {
        if (camera != null) {
            pausePreview();
            camera.release();
            camera = null;
        }
    }

    public final void pausePreview() {
        if (previewing) {
            stopPreview();
        }
    }

    /**
     * Needs previewSize from onMeasure, so it returns until the first measure with an open camera.
     * Photo mode also sets the fallback picture size and JPEG output; the preview then starts and
     * requestLayout lets onLayout refit the child.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void applyParameters() {
        if (previewSize == null) {
            return;
        }

        try {
            Camera.Parameters params = getParameters();
            // Recording hint is only set in video mode on devices that DeviceQuirks recognizes.
            if (settings.isVideoMode() && DeviceQuirks.isKnownDevice()) {
                params.setRecordingHint(true);
            }


            params.setPreviewSize(previewSize.width, previewSize.height);
            if (!settings.isVideoMode()) {
                Camera.Size pictureSize = settings.chooseFallbackSize(params);
                params.setPictureSize(pictureSize.width, pictureSize.height);
                params.setPictureFormat(ImageFormat.JPEG);
            }
            setParameters(params);
            startPreview();
        } catch (Exception e) {
            //ignore
        }
        requestLayout();
    }

    /**
     * Restores flash before starting: the saved per-camera mode if there is one, else the first
     * available mode. With no available modes, setFlashMode(null) reports onMessage(null).
     * applyFocusMode runs last because it needs previewing to be true.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }

        List<String> before = getAvailableFlashModes();
        if (before == null || before.isEmpty()) {
            setFlashMode(null);
        } else {
            flashMode = FlashStatePrefs.getSavedFlashState(settings.getCameraId(), getContext());
            if (flashMode != null) {
                setFlashMode(flashMode);
            } else {
                setFlashMode(before.get(0));
            }
        }

        camera.startPreview();

        previewing = true;
        applyFocusMode();
    }

    /**
     * The flag is cleared first, and a failing cancelAutoFocus is ignored so that stopPreview
     * still runs; the camera must be open.
     */
    private void stopPreview() {
        previewing = false;
        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
            // ignored
        }
        camera.stopPreview();
    }

    /**
     * Only works while previewing. This view receives the shutter and JPEG callbacks, and no raw
     * callback is set. The camera stops its preview after capture, so the flag is cleared.
     */
    public final void takePicture() {
        if (previewing) {
            camera.takePicture(this, null, this);
            previewing = false;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if (data != null) {
            settings.handlePictureData(data);
        }

        if (listener != null) {
            listener.onMediaSaved(settings.getOutputUri());
        }
    }

    /**
     * Unlocks the camera so that MediaRecorder can use it. On any failure the recorder is
     * released, the camera is reconnected to this process, and the original exception is rethrown.
     */
    public final void startRecording() throws IOException {
        camera.unlock();

        try {
            mediaRecorder = new MediaRecorder();
            // Stops 50 ms short of the configured limit; for example, 15000 ms becomes 14950 ms.
            mediaRecorder.setMaxDuration(settings.getMaxDuration() - 50);  // in mSec
            mediaRecorder.setOnInfoListener(new RecorderInfoListener(this));
            mediaRecorder.setCamera(this.camera);
            // Audio and video sources are set before the settings object configures and prepares
            // the recorder.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            settings.configureRecorder(cameraId, mediaRecorder);

            settings.prepareRecorder(mediaRecorder);
            mediaRecorder.setOrientationHint(recordingOrientation);
            preview.attachToRecorder(mediaRecorder);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            // Clearing the field keeps isRecording false after a failed start.
            mediaRecorder = null;
            try {
                camera.reconnect();
            } catch (IOException ignored) {
                // the original failure is rethrown below
            }
            throw e;
        }

    }

    /**
     * Must only be called while recording. The field is cleared first, so isRecording turns false
     * even if stop throws. The recorder is always released, the camera reconnected and
     * onCameraReleased sent.
     */
    public final void stopRecording() throws IOException {
        MediaRecorder mediaRecorder1 = mediaRecorder;
        mediaRecorder = null;
        try {
            try {
                mediaRecorder1.stop();
            } finally {
                mediaRecorder1.release();
                camera.reconnect();
            }
        } finally {
            if (listener != null) {
                listener.onCameraReleased();
            }
        }
    }

    public final boolean isRecording() {
        return mediaRecorder != null;
    }

    /**
     * Null locations are ignored. The GPS timestamp, in seconds, defaults to now and is replaced
     * by the fix time when that is non-zero. A missing altitude is written as 0.
     */
    public final void setLocation(Location location) {
        if (location != null) {
            Camera.Parameters params = getParameters();
            params.removeGpsData();
            params.setGpsTimestamp(System.currentTimeMillis() / 1000);
            params.setGpsLatitude(location.getLatitude());
            params.setGpsLongitude(location.getLongitude());
            params.setGpsAltitude(location.hasAltitude() ? location.getAltitude() : 0);
            if (location.getTime() != 0) {
                params.setGpsTimestamp(location.getTime() / 1000);
            }
            setParameters(params);
        }
    }

    /**
     * Runs only while previewing, with an open camera, on an API level above ICE_CREAM_SANDWICH. A
     * null point clears the focus and metering areas; otherwise the tap becomes a 100 by 100 area
     * in driver coordinates.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void setFocusArea(Point coord) {
        if (!previewing || camera == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        Camera.Parameters params;
        try {
            params = getParameters();
        } catch (Exception e) {
            return;
        }

        if (params.getMaxNumFocusAreas() == 0) {
            //Tap to focus not supported, ignore.
            return;
        }

        final boolean meteringSupported = params.getMaxNumMeteringAreas() > 0;
        if (coord == null) {
            //Should reset.
            params.setFocusAreas(null);
            if (meteringSupported) {
                params.setMeteringAreas(null);
            }

            try {
                setParameters(params);
            } catch (Exception e) {
                // ignored
            }

            return;
        }

        float[] points = new float[]{
                (float) coord.x, (float) coord.y};
        // Half the side of the focus rectangle in driver units, so the area covers 100 of the 2000
        // units along each axis.
        int focusAreaSize = 50;

        // Builds the driver-to-view transform (mirror for front cameras, rotate, scale 2000 units
        // to view size, centre), then inverts it. For example, with orientation 0 on a 1000x2000
        // view, tap (500,1000) maps to (0,0) and tap (1000,2000) maps to (1000,1000).
        focusMatrix.reset();
        // Need mirror for front camera.

        boolean mirror = settings.isFrontFacing();
        focusMatrix.setScale(mirror ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        focusMatrix.postRotate(displayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        focusMatrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        focusMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        focusMatrix.invert(invertedMatrix);
        invertedMatrix.mapPoints(points);

        float x = points[0];
        float y = points[1];

        Rect rect = new Rect();
        rect.left = (int) x - focusAreaSize;
        rect.right = (int) x + focusAreaSize;
        rect.top = (int) y - focusAreaSize;
        rect.bottom = (int) y + focusAreaSize;
        // Shifts rather than shrinks, so the rectangle keeps its full size: x = -980 gives left
        // -1030, clamped to -1000 with right -900.
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = rect.left + focusAreaSize * 2;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = rect.right - focusAreaSize * 2;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = rect.top + focusAreaSize * 2;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = rect.bottom - focusAreaSize * 2;
        }

        ArrayList<Camera.Area> focusList = new ArrayList<Camera.Area>();
        // 1000 is the highest weight a Camera.Area accepts.
        focusList.add(new Camera.Area(rect, 1000));

        // Auto focus mode is set so the camera uses the new areas on the next autoFocus call.
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        params.setFocusAreas(focusList);
        //Only use metering if we know the camera supports it
        if (meteringSupported) {
            params.setMeteringAreas(focusList);
        }

        try {
            setParameters(params);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Ignored unless previewing; the settings object supplies the callback.
     */
    public final void autoFocus() {
        if (previewing) {
            camera.autoFocus(settings.getAutoFocusCallback());
        }
    }

    /**
     * Prefers continuous-picture focus, then falls back to auto. When neither is supported, the
     * focus mode and the applied flag stay unchanged.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void applyFocusMode() {
        if (!previewing || camera == null) {
            return;
        }

        try {
            Camera.Parameters params = getParameters();
            List<String> supportedFocusModes = params.getSupportedFocusModes();

            String focusMode = null;
            if (supportsContinuousFocus(params)) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }


            if (focusMode == null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }


            if (focusMode != null) {
                params.setFocusMode(focusMode);
                setParameters(params);
                focusModeApplied = true;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public final boolean isFocusModeApplied() {
        return focusModeApplied;
    }

    @Override
    public void onShutter() {
        if (listener != null) {
            listener.onPreviewStarted();
        }
    }

    /**
     * Without an open camera it returns false and caches nothing. Otherwise the result is cached
     * for the life of this view. It is true only on API 14 and up, when continuous-picture focus
     * is listed.
     */
    public final boolean supportsContinuousFocus(Camera.Parameters params) {
        if (continuousFocusSupported == null) {
            if (camera == null) {
                return false;
            }

            boolean continuousPicture = false;
            if (params == null) {
                params = getParameters();
            }
            List<String> supportedFocusModes = params.getSupportedFocusModes();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                continuousPicture = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            continuousFocusSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && continuousPicture;
        }

        return continuousFocusSupported;
    }

    public final String getFlashMode() {
        return flashMode;
    }

    /**
     * Not cached while the camera reports no flash modes, so it returns null and is retried later.
     * Example: configured [auto, on, off] and supported [off, on, torch] give [on, off].
     */
    public final List<String> getAvailableFlashModes() {
        if (availableFlashModes == null) {
            List<String> supportedByCamera = getSupportedFlashModes();
            if (supportedByCamera == null) {
                return null;
            }

            List<String> availableByConfiguration = settings.getFlashModes();
            availableFlashModes = new ArrayList<String>(availableByConfiguration.size());
            for (String configuredMode : availableByConfiguration) {
                if (supportedByCamera.contains(configuredMode)) {
                    availableFlashModes.add(configuredMode);
                }
            }
        }

        return availableFlashModes;
    }

    /**
     * Moves to the next available mode and wraps from the last to the first. A current mode that
     * is not in the list gives indexOf -1, so the cycle starts at index 0.
     */
    public final void cycleFlashMode() {
        List<String> availableFlashModes = getAvailableFlashModes();
        if (availableFlashModes == null || availableFlashModes.isEmpty()) {
            return;
        }

        int index = 0;
        if (flashMode != null) {
            int current = availableFlashModes.indexOf(flashMode);
            if (current != availableFlashModes.size() - 1) { // the last mode wraps around to the first
                index = current + 1;
            }
        }

        setFlashMode(availableFlashModes.get(index));
    }

    /**
     * Checks against the camera's own list, not the configured one. Rejected modes report
     * onMessage(null); an accepted mode is stored, saved for this camera id and reported by name.
     */
    private void setFlashMode(final String mode) {
        if (camera == null || mode == null || getSupportedFlashModes() == null || !supportedFlashModes.contains(mode)) {
            if (listener != null) {
                listener.onMessage(null);
            }
            return;
        }

        Camera.Parameters params = getParameters();
        params.setFlashMode(mode);
        try {
            setParameters(params);
            flashMode = mode;
            FlashStatePrefs.saveFlashState(flashMode, settings.getCameraId(), getContext());
            if (listener != null) {
                listener.onMessage(flashMode);
            }
        } catch (RuntimeException e) {
            // flash mode rejected by the camera
        }
    }

    /**
     * Null without a camera; otherwise the first answer is cached, and Camera.Parameters returns
     * null when the camera has no flash control.
     */
    private List<String> getSupportedFlashModes() {
        if (camera == null) {
            return null;
        }

        if (supportedFlashModes == null) {
            Camera.Parameters params = getParameters();
            supportedFlashModes = params.getSupportedFlashModes();
        }

        return supportedFlashModes;
    }

    /**
     * Returns false when no parameters can be read.
     */
    public final boolean isZoomSupported() {
        try {
            Camera.Parameters parameters = getParameters();
            return parameters.isZoomSupported();
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }


    /**
     * Caches the value once read; a failure returns 0 and leaves the cache empty for a retry.
     */
    public final int getMaxZoom() {
        try {
            if (maxZoom < 0) {
                maxZoom = getParameters().getMaxZoom();
            }

            return maxZoom;
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * Reads the cached parameters, so it reflects the last zoom committed through this view rather
     * than a fresh camera query.
     */
    public final int getZoom() {
        try {
            return getParameters().getZoom();
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * Zoom is an index from 0 to getMaxZoom, not a ratio.
     */
    public final void setZoom(int i) {
        try {
            Camera.Parameters parameters = getParameters();
            parameters.setZoom(i);
            setParameters(parameters);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        int widthSize = resolveSize(getSuggestedMinimumWidth(), widthSpec);
        int heightSize = resolveSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(widthSize, heightSize);

        if (previewSize == null && camera != null) {
            if (settings.isVideoMode()) {
                Camera.Parameters cameraParams = getParameters();
                previewSize = settings.chooseBestSize(cameraParams, null);
            }
            if (previewSize == null || previewSize.width * previewSize.height < (65536)) {
                Camera.Parameters parameters = getParameters();
                if (parameters != null) {
                    previewSize = settings.chooseSize(displayOrientation, widthSize, heightSize, parameters);
                }
            }
        }
    }

    /**
     * Acts only when the bounds change and a child exists. The first child is fitted to the
     * preview's aspect ratio, with the sides swapped at 90 or 270 degrees.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;

            if (previewSize != null) {
                // Get the width and height of the preview
                if (displayOrientation == 90 || displayOrientation == 270) {
                    // Swap the width and height
                    previewWidth = previewSize.height;
                    previewHeight = previewSize.width;
                } else {
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                }
            }

            // Center the child surface within the parent
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, 0,
                        width, scaledChildHeight);
            }
        }
    }

    /**
     * Converts a device rotation in degrees into the rotation to apply to pictures and recordings
     * of the current camera, taking the sensor orientation and facing into account.
     */
    int getPictureRotation(final int displayRotation) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // If the lookup throws, info keeps its defaults, orientation 0 and facing 0, which is the
        // back-facing value.
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception ignore) {
            // ignored
        }
        // Rounds the device angle to the nearest multiple of 90: 100 gives 505/90*90 = 450 % 360 =
        // 90, 44 gives 0, and -30 gives 375/90*90 = 360 % 360 = 0.
        int rotation = (((displayRotation % 360) + 360 + 45) / 90 * 90) % 360;
        int degrees = (info.orientation % 360 + 360) / 90 * 90;
        // Front sensors subtract the device angle and back sensors add it. For example, front 270
        // with 90 gives 180, and back 90 with 90 gives 180.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (degrees - rotation + 360) % 360 : (degrees + rotation) % 360;
    }

    public final void setListener(CameraActionListener cameraViewListener) {
        this.listener = cameraViewListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener runs only when a rotation is locked; onDetachedFromWindow disables it in
        // every case.
        if (lockedRotation != -1) {
            orientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        orientationListener.disable();
    }

}
