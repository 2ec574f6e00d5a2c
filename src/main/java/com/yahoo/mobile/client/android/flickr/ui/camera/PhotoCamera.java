/*
 * Wraps the legacy android.hardware.Camera around a SurfaceView so the view shows a live preview
 * and can capture a still photo. init() registers the surface callback, reads the display rotation
 * and opens the camera with retries, then applies a fixed set of parameters such as picture size,
 * preview size, focus and flash. The surface callback then drives the camera's lifetime:
 * surfaceChanged binds and starts the preview, surfaceDestroyed releases the device, and
 * surfaceCreated reopens it. takenPicture autofocuses, then captures and hands the JPEG bytes to a
 * listener. All of this shares mCamera, which is null whenever no device is open.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.filter.FilterHelper;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.List;

public class PhotoCamera implements CameraDevice
{
    private static String LOG_TAG = "PhotoCamera";
    /**
     * Set by initCamera and cleared by releaseCamera; many methods return early or return null
     * when it is null.
     */
    private Camera mCamera;
    private SurfaceView mViewFinder;
    /**
     * Holds one of the Surface.ROTATION_* values read by initOrientation; setCameraOrientation
     * turns it into a JPEG rotation.
     */
    private int mOrientation;

    public PhotoCamera(SurfaceView preview) {
        mViewFinder = preview;
    }

    /**
     * initOrientation must run before initCamera because setCameraOrientation reads mOrientation.
     * initPreview registers the callback, so a later surfaceChanged starts the preview. Returns
     * false if every open attempt failed; the surface callback stays registered in that case.
     */
    public boolean init() {
        initPreview();
        initOrientation();
        return initCamera();
    }

    /**
     * Releases the camera before removing the callback. After this mViewFinder is null, so calling
     * init on this instance again would dereference a null view.
     */
    public void releaseSelf() {
        releaseCamera();
        mViewFinder.getHolder().removeCallback(mHolderCallback);
        mViewFinder = null;
        mTakenListener = null;
        mOnStartPreviewListener = null;
    }
    ///////////////////////////////
    //////////// Preview /////////
    //////////////////////////////
    private void initPreview() {
        SurfaceHolder surfaceHolder = mViewFinder.getHolder();
        // Push-buffer surfaces are what older platforms need for camera preview; newer ones ignore
        // this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(mHolderCallback);
        mViewFinder.setZOrderMediaOverlay(false);
    }

    /**
     * Ties the camera's lifetime to the surface: it is released when the surface goes away and
     * reopened when the surface comes back.
     */
    private SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            Log.v(LOG_TAG, "surfaceCreated.");

            // The camera is released in surfaceDestroyed(), so reopen it here.
            if(mCamera == null) initCamera();
        }

        // Runs on every size or format change, including the first one after creation, so the
        // preview is rebound to the holder each time. The listener is notified even when no camera
        // is open and no preview started.
        public void surfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            Log.v(LOG_TAG, "surfaceChanged");
            startPreview();
            if (mOnStartPreviewListener != null) {
                mOnStartPreviewListener.onStartPreview();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.v(LOG_TAG, "surfaceDestroyed.");
            releaseCamera();
        }
    };

    public static interface OnStartPreviewListener {
        public void onStartPreview();
    }

    private OnStartPreviewListener mOnStartPreviewListener;

    public void setOnStartPreviewListener(OnStartPreviewListener l) {
        mOnStartPreviewListener = l;
    }

    /**
     * Does nothing without an open camera. Failures are only logged, so the caller cannot tell
     * whether the preview is running. A failed setPreviewDisplay still falls through to
     * startPreview.
     */
    private void startPreview() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(mViewFinder.getHolder());
            } catch (IOException e) {
                Log.d(LOG_TAG, "setPreviewDisplay error.");
                e.printStackTrace();
            }
            try {
                // Call startPreview() to start updating the preview
                // surface. Preview must be started before you can take a picture.
                mCamera.startPreview();
            } catch (RuntimeException re) {
                Log.d(LOG_TAG, "startPreview error.");
                re.printStackTrace();
            }
        }
    }

    ///////////////////////////////
    //////////// Camera /////////
    //////////////////////////////

    /**
     * Initialize the Camera
     */
    private boolean initCamera() {
        // The post-increment check allows five open attempts: retry is 0 through 4 when it is
        // tested and passes, and the test fails at 5. Each failed attempt sleeps 200 ms, including
        // the last, so the caller's thread can block for about a second. If a camera is already
        // open, opening is skipped and only the parameters are reapplied.
        int retry = 0;
        if (mCamera == null) {
            while (retry++ < 5) {
                try { // opening the camera may throw
                    mCamera = Camera.open();
                    break;
                } catch (RuntimeException re) {
                    try {
                        Log.v(LOG_TAG, "open camera exception.");
                        re.printStackTrace();
                        Thread.sleep(200); // wait before retrying
                    } catch (InterruptedException ie) {
                        Log.v(LOG_TAG, "thread sleep exception.");
                        ie.printStackTrace();
                    }
                }
            }
        }

        if (mCamera == null) {
            return false;
        }

        // Reacquires the lock that releaseCamera gives up with unlock before releasing.
        mCamera.lock();

        // setPictureSize must precede setPreviewSize, because the preview size is matched to the
        // aspect ratio of the picture size read back from the parameters. Each setter fetches
        // fresh parameters and commits them on its own, so one rejected value does not drop the
        // others.
        setCameraOrientation();
        setPictureSize();
        setPreviewSize();
        setFocusMode();
        setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        setAntiBandingMode();
        setWhiteBalanceMode();
        setSceneModeAuto();
        setColorEffectNone();

        return true;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            Log.v(LOG_TAG, "Camera is released.");
            // The preview is stopped while the device is still held; the field is cleared only
            // after release.
            mCamera.stopPreview(); // can't null before stopPreview
            mCamera.unlock();
            mCamera.release();
            mCamera = null;
        }
    }

    private void initOrientation() {
        WindowManager wmg = (WindowManager) mViewFinder.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getOrientation returns a Surface.ROTATION_* constant, which is the value
        // setCameraOrientation switches on.
        mOrientation = wmg.getDefaultDisplay().getOrientation();
        Log.v(LOG_TAG, "screen is launched as:" + mOrientation);
    }

    /**
     * Does a full release and reopen so that the rotation and sizes are recomputed and the preview
     * restarts. With no open camera, only mOrientation is refreshed.
     */
    public void orientationChanged() {
        initOrientation();
        // Re-initialize the camera for the new orientation.
        if (mCamera != null) {
            releaseCamera();
            initCamera();
            startPreview();
        }
    }

    private void setCameraOrientation() {
        int rotateDegree = 0;
        // A value outside the four rotations leaves rotateDegree at 0.
        switch (mOrientation) {
        case Surface.ROTATION_0:
            rotateDegree = 0;
            break;
        case Surface.ROTATION_90:
            rotateDegree = 90;
            break;
        case Surface.ROTATION_180:
            rotateDegree = 180;
            break;
        case Surface.ROTATION_270:
            rotateDegree = 270;
            break;
        }

        // Picture rotation relative to the display rotation.
        rotateDegree = (90 - rotateDegree + 360) % 360;

        // Has no null check of its own; it is reached only from initCamera after mCamera has been
        // checked.
        Camera.Parameters camParamsObj = mCamera.getParameters();
        camParamsObj.setRotation(rotateDegree);
        try {
            mCamera.setParameters(camParamsObj);
        } catch (RuntimeException re) {
            re.printStackTrace();
            Log.d(LOG_TAG, "Failed to set camera parameter after setCameraOrientation!");
        }
    }

    /**
     * Selects auto white balance if it is listed. Otherwise the current value is kept, but the
     * parameters are still committed.
     */
    private void setWhiteBalanceMode() {
        if (mCamera != null) {
            Camera.Parameters camParamsObj = mCamera.getParameters();
            List<String> whiteBalanceModes = camParamsObj.getSupportedWhiteBalance();
            if (whiteBalanceModes == null) {
                return;
            }
            String bestMode = null;

            for (String mode : whiteBalanceModes) {
                if (mode.equals(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                    bestMode = mode;
                    break;
                }
            }

            if (bestMode != null) {
                camParamsObj.setWhiteBalance(bestMode);
            }

            try {
                mCamera.setParameters(camParamsObj);
            } catch (RuntimeException re) {
                re.printStackTrace();
                Log.d(LOG_TAG, "Failed to set camera parameter after setWhiteBalanceMode!");
            }
        }
    }

    /**
     * Uses the requested mode if the device lists it, or else falls back to auto. If neither is
     * available the parameters are committed unchanged. A null supported list returns without
     * committing anything.
     */
    public void setFlashMode(String flashMode) {
        if (mCamera == null || flashMode == null) {
            return;
        }
        Camera.Parameters camParamsObj = mCamera.getParameters();
        List<String> flashModes = camParamsObj.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String bestMode = null;

        boolean supported = false;
        for (String mode : flashModes) {
            if (flashMode.equals(mode)) {
                supported = true;
                break;
            }
        }

        if (!supported) { // requested mode unsupported, fall back to auto
            for (String mode : flashModes) {
                if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                    bestMode = mode;
                    break;
                }
            }
        } else {
            bestMode = flashMode;
        }

        if (bestMode != null) {
            camParamsObj.setFlashMode(bestMode);
        }

        try {
            mCamera.setParameters(camParamsObj);
        } catch (RuntimeException re) {
            re.printStackTrace();
            Log.d(LOG_TAG, "Failed to set camera parameter after setFlashMode!");
        }
    }

    /**
     * Filters the list in place down to auto, off and on. The index advances only when an entry is
     * kept, because remove shifts the later entries down. Example: [off, auto, torch, on] removes
     * torch at index 2, then checks on at index 2 and keeps it, giving [off, auto, on]. Returns
     * null when there is no camera or no flash list.
     */
    public List<String> getSupportedFlashMode() {

        if (mCamera == null) {
            return null;
        }
        Camera.Parameters camParamsObj = mCamera.getParameters();
        List<String> flashModes = camParamsObj.getSupportedFlashModes();
        if (flashModes == null) {
            return null;
        }
        // Mode: off, auto, on.
        for (int i = 0; i < flashModes.size();) {
            String flashMode = flashModes.get(i);
            boolean supported =
                    flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)
                    || flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)
                    || flashMode.equals(Camera.Parameters.FLASH_MODE_ON);
            if (supported) {
                i++;
            } else {
                flashModes.remove(i);
            }
        }
        return flashModes;
    }

    public String getCurrentFlashMode() {
        if (mCamera == null) {
            return null;
        }
        Camera.Parameters camParamsObj = mCamera.getParameters();
        return camParamsObj.getFlashMode();
    }

    /**
     * True only when all three basic modes survive the filtering in getSupportedFlashMode.
     */
    public boolean isFlashSettingSupported() {
        List<String> flashModes = getSupportedFlashMode();
        return (flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_ON));
    }

    /**
     * Unlike the other setters, this one commits even when the device lists no focus modes.
     * takenPicture calls it to restore auto after an earlier fallback to infinity.
     */
    private void setFocusMode() {
        if (mCamera != null) {
            Camera.Parameters camParamsObj = mCamera.getParameters();
            String bestMode = null;

            List<String> focusModes = camParamsObj.getSupportedFocusModes();
            if (focusModes != null) {
                for (String mode : focusModes) {
                    if (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        bestMode = mode;
                        break;
                    }
                }
            }

            if (null != bestMode) {
                camParamsObj.setFocusMode(bestMode);
            }

            try {
                mCamera.setParameters(camParamsObj);
            } catch (RuntimeException re) {
                re.printStackTrace();
                Log.d(LOG_TAG, "Failed to set camera parameter after setFocusMode!");
            }
        }
    }

    /**
     * Takes the first entry, in the device's list order, that is either auto or 60 Hz. So if 60 Hz
     * is listed before auto, 60 Hz wins.
     */
    private void setAntiBandingMode() {
        if (mCamera != null) {
            Camera.Parameters camParamsObj = mCamera.getParameters();
            List<String> antiBandingModes = camParamsObj.getSupportedAntibanding();
            if (antiBandingModes == null) {
                return;
            }
            String bestMode = null;

            for (String mode : antiBandingModes) {
                if (mode.equals(Camera.Parameters.ANTIBANDING_AUTO)) {
                    bestMode = mode;
                    break;
                } else if (mode.equals(Camera.Parameters.ANTIBANDING_60HZ)) {
                    bestMode = mode;
                    break;
                }
            }
            if (bestMode != null) {
                camParamsObj.setAntibanding(bestMode);
            }
            try {
                mCamera.setParameters(camParamsObj);
            } catch (RuntimeException re) {
                re.printStackTrace();
                Log.d(LOG_TAG, "Failed to set camera parameter after setAntiBandingMode!");
            }
        }
    }

    /**
     * Selects the auto scene mode if it is listed; otherwise the parameters are committed
     * unchanged.
     */
    private void setSceneModeAuto() {
        if (mCamera != null) {
            Camera.Parameters cameraParameter = mCamera.getParameters();
            List<String> sceneModes = cameraParameter.getSupportedSceneModes();
            if (sceneModes == null) {
                return;
            }
            String bestSceneMode = null;
            for (String mode : sceneModes) {
                if (mode.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
                    bestSceneMode = mode;
                    break;
                }
            }
            if (bestSceneMode != null) {
                cameraParameter.setSceneMode(bestSceneMode);
            }
            try {
                mCamera.setParameters(cameraParameter);
            } catch (RuntimeException re) {
                re.printStackTrace();
                Log.d(LOG_TAG, "Failed to set camera parameter after setSceneModeAuto!");
            }
        }
    }

    /**
     * Selects no color effect if that is listed; otherwise the parameters are committed unchanged.
     */
    private void setColorEffectNone() {
        if (mCamera != null) {
            Camera.Parameters cameraParameter = mCamera.getParameters();
            List<String> colorModes = cameraParameter.getSupportedColorEffects();
            if (colorModes == null) {
                return;
            }
            String bestColorMode = null;
            for (String mode : colorModes) {
                if (mode.equals(Camera.Parameters.EFFECT_NONE)) {
                    bestColorMode = mode;
                    break;
                }
            }
            if (bestColorMode != null) {
                cameraParameter.setColorEffect(bestColorMode);
            }
            try {
                mCamera.setParameters(cameraParameter);
            } catch (RuntimeException re) {
                re.printStackTrace();
                Log.d(LOG_TAG, "Failed to set camera parameter after setColorEffectNone!");
            }
        }
    }

    /**
     * Upper bound on width*height for a picture size; at this value the area test excludes no
     * realistic size.
     */
    private static final int PICTURE_SIZE_LIMITATION = Integer.MAX_VALUE;

    private void setPictureSize() {
        if (mCamera != null) {
            WindowManager wmg = (WindowManager) mViewFinder.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wmg.getDefaultDisplay().getMetrics(metrics);
            // Uses portrait orientation so the ratio is at least 1. For example, a 1080x1920
            // display gives 1920/1080 ≈ 1.78.
            int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            float screen_ratio = (float) screenHeight / screenWidth;
            // Fall back to 4:3 unless the screen is close to 16:9 or 4:3.
            if (Math.abs(screen_ratio - FilterHelper.CropMode.MODE_16_9.getValue()) > 0.1 &&
                    Math.abs(screen_ratio - FilterHelper.CropMode.MODE_4_3.getValue()) > 0.1) {
                screen_ratio = FilterHelper.CropMode.MODE_4_3.getValue();
            }
            Log.v(LOG_TAG, "Screen Size is:" + screenHeight + "x" + screenWidth + ":" + screen_ratio);

            Camera.Parameters camParamsObj = mCamera.getParameters();
            List<Camera.Size> pictureSizes = camParamsObj.getSupportedPictureSizes();
            // A 0x0 size acts as the "nothing found yet" sentinel that the width check below
            // relies on.
            Camera.Size cameraSize = mCamera.new Size(0, 0);
            float ratio, ratio_threshold;
            int area_threshold;
            ratio_threshold = 0.1f;
            area_threshold = PICTURE_SIZE_LIMITATION;
            // Keeps the widest size whose width/height is within 0.1 of screen_ratio. With a ratio
            // of 1.78, for example, 1920x1080 (1.78) qualifies and 1600x1200 (1.33) is skipped.
            for (Camera.Size tmpSize : pictureSizes) {
                Log.v(LOG_TAG, "supported pic size is:" + tmpSize.width + "x" + tmpSize.height);
                ratio = (float) tmpSize.width / tmpSize.height;
                if (Math.abs(ratio - screen_ratio) > ratio_threshold) continue;
                // find a larger one
                if (tmpSize.width * tmpSize.height < area_threshold && tmpSize.width > cameraSize.width) {
                    cameraSize = tmpSize;
                }
            }
            // No size matched the ratio, so the widest supported size of any shape is taken.
            if (cameraSize.width == 0) {
                Log.v(LOG_TAG, "Can't set the best preview size.");
                for (Camera.Size tmpSize : pictureSizes) {
                    if (tmpSize.width * tmpSize.height < area_threshold
                        && tmpSize.width > cameraSize.width) {
                        cameraSize = tmpSize;
                    }
                }
            }
            Log.v(LOG_TAG, "best size is:" + cameraSize.width + "x" + cameraSize.height);

            Camera.Size curPicSize = camParamsObj.getPictureSize();
            Log.v(LOG_TAG, "cur pic size is:" + curPicSize.width + "x" + curPicSize.height);

            // Camera.Size compares width and height, so the parameters are committed only when the
            // choice differs from the current picture size.
            if (!curPicSize.equals(cameraSize)) {
                camParamsObj.setPictureSize(cameraSize.width, cameraSize.height);
                try {
                    mCamera.setParameters(camParamsObj);
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    Log.d(LOG_TAG, "Failed to set camera parameter after setPictureSize!");
                }
            }
        }
    }

    /**
     * The preview ratio is matched to the picture size as committed; if the earlier commit failed,
     * that is the camera's previous picture size. Afterwards the SurfaceView is resized to the
     * chosen preview shape.
     */
    private void setPreviewSize() {
        if (mCamera != null) {
            Camera.Parameters camParamsObj = mCamera.getParameters();
            List<Camera.Size> supportedPreviewSizes = camParamsObj.getSupportedPreviewSizes();

            if (supportedPreviewSizes == null) {
                return;
            }

            Camera.Size bestPreviewSize = mCamera.new Size(0, 0);

            float ratio, pic_ratio, ratio_threshold;
            ratio_threshold = 0.1f;

            Camera.Size picSize = camParamsObj.getPictureSize();
            Log.v(LOG_TAG, "setPreviewSize, picSize is:" + picSize.width + "x" + picSize.height);
            pic_ratio = (float) picSize.width / picSize.height;
            for (Camera.Size tempSize : supportedPreviewSizes) {
                ratio = (float) tempSize.width / tempSize.height;
                // Same 0.1 ratio tolerance as setPictureSize; among matching sizes the widest is
                // kept.
                if (Math.abs(ratio - pic_ratio) > ratio_threshold) continue;
                if (tempSize.width > bestPreviewSize.width) {
                    bestPreviewSize = tempSize;
                }
            }
            // No preview size matched the picture ratio, so the widest supported preview size is
            // used.
            if (bestPreviewSize.width == 0) {
                Log.d(LOG_TAG, "Can't set the best preview size.");
                for (Camera.Size tempSize : supportedPreviewSizes) {
                    if (tempSize.width > bestPreviewSize.width) {
                        bestPreviewSize = tempSize;
                    }
                }
            }
            Log.v(LOG_TAG, "set the preview size as: " + bestPreviewSize.width + "x"
                    + bestPreviewSize.height);

            Camera.Size curPreviewSize = camParamsObj.getPreviewSize();
            if (!curPreviewSize.equals(bestPreviewSize)) {
                camParamsObj.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                try {
                    mCamera.setParameters(camParamsObj);
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    Log.d(LOG_TAG, "Failed to set camera parameter after setPreviewSize!");
                }
            }

            WindowManager wmg = (WindowManager) mViewFinder.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wmg.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);

            // The view height is set to the short screen side and the width is scaled to keep the
            // preview's aspect ratio. For example, a 1280x720 preview on a screen whose short side
            // is 1080 gives 1280*1080/720 = 1920 wide by 1080 high. Integer division truncates.
            ViewGroup.LayoutParams layoutParam = mViewFinder.getLayoutParams();
            layoutParam.width = bestPreviewSize.width * screenWidth / bestPreviewSize.height;
            layoutParam.height = screenWidth;
            // Replaces the view's layout params with FrameLayout ones, centered horizontally
            // within the parent.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(layoutParam.width,
                    layoutParam.height);
            localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mViewFinder.setLayoutParams(localLayoutParams);
            mViewFinder.invalidate();
        }
    }

    ////////////////////////////////////////////
    //////////// Photo taken callback /////////
    //////////////////////////////////////////
    PictureTakenListener mTakenListener;

    /**
     * Requires an open camera, since autoFocus is called on mCamera directly. Focus is reset to
     * auto and the autofocus runs asynchronously. If focusing fails, the focus mode is switched to
     * infinity and the picture is taken anyway.
     */
    public void takenPicture(PictureTakenListener listener) {
        mTakenListener = listener;
        setFocusMode();
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Log.e(LOG_TAG, "is auto focus seccess: " + success);
                // The camera may have been released while focusing was in progress, so it is
                // checked again here.
                if (mCamera != null) {
                    if (!success) { // auto focus failed, focus at infinity
                        Camera.Parameters cameraParameter = mCamera.getParameters();
                        cameraParameter.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                        try {
                            mCamera.setParameters(cameraParameter);
                        } catch (RuntimeException re) {
                            re.printStackTrace();
                            Log.d(LOG_TAG, "auto focus not supported.");
                        }
                    }
                    try {
                        // Only the JPEG callback is supplied; the shutter, raw and postview
                        // callbacks are null.
                        mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                mTakenListener.onPictureTaken(data);
                            }
                        });
                    } catch (RuntimeException re) {
                        Log.d(LOG_TAG, "takePicture error.");
                        re.printStackTrace();
                    }
                }
            }
        });
    }

    // CameraDevice: the camera opened by Camera.open() is the first back-facing one.
    public int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Requires an open camera; there is no null check here.
     */
    public Camera.Parameters getParameters() {
        return mCamera.getParameters();
    }

    /**
     * The zoom value is passed straight through, and unlike the other setters a failing
     * setParameters propagates to the caller.
     */
    public void setZoom(int zoom) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
    }

    public static interface PictureTakenListener {
        public void onPictureTaken(byte[] data);
    }
}
