/*
 * Supplies the camera view with the choices it needs, all read from a CameraFragment: which camera
 * to open, flash modes, preview and picture sizes, the recording profile and output file, and how
 * to handle autofocus results and picture bytes. Most answers read the fragment's arguments bundle
 * or its fields (avatarMode, cameraView, outputUri, recordingCoordinator), so those must be set
 * before the camera calls in. chooseSize takes its target from chooseFallbackSize. chooseBestSize
 * and configureRecorder share getCamcorderProfile, so the preview is sized against the profile the
 * recorder uses. Each autofocus result updates the fragment's focus indicator and can schedule an
 * AutoFocusResetTask on the fragment's timer.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.CameraConfig;
import com.yahoo.mobile.client.android.flickr.camera.DeviceQuirks;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * Camera configuration and autofocus callbacks backed by a CameraFragment.
 */
public final class CameraFragmentCallbacks implements
        Camera.AutoFocusCallback, CameraConfig {

    /**
     * Backing fragment for every answer; AutoFocusResetTask also reaches the fragment's activity
     * and camera view through this field.
     */
    final CameraFragment fragment;

    public CameraFragmentCallbacks(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a camera index: the first back camera when the front-camera argument is false, else
     * the first front camera; 0 if none matches.
     */
    @Override
    public final int getCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Returns at the first camera facing the wanted way, so the lowest matching index wins;
        // when none matches, 0 is returned even if camera 0 faces the other way.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                    && !isFrontFacing()) {
                return i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && isFrontFacing()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final List<String> getFlashModes() {
        // Fixed list, returned without checking what the device supports; Arrays.asList gives a
        // fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public final boolean isFrontFacing() {
        // getArguments() must be non-null here; a missing key reads as false, which selects the
        // back camera.
        Bundle args = fragment.getArguments();
        return args.getBoolean("KEY_USE_FRONT_CAMERA");
    }

    @Override
    public final Camera.Size chooseSize(int degrees, int width, int height, Camera.Parameters parameters) {
        // The target is the chosen picture size, not the width and height passed in, so the
        // preview follows the photo's aspect ratio.
        Camera.Size defaultSize = chooseFallbackSize(parameters);

        final int targetWidth = defaultSize.width;
        final int targetHeight = defaultSize.height;
        final double targetRatio = (double) targetWidth / targetHeight;
        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = null;

        // Preview sizes whose aspect ratio lies within ASPECT_TOLERANCE of the picture size are
        // preferred. If none is found, the size with the closest height is used instead.
        final double ASPECT_TOLERANCE = 0.1;
        double minDiff = Double.MAX_VALUE;

        // Example: target 1600x1200 (ratio 1.333) with previews 1920x1080, 1280x960 and 640x480;
        // 1920x1080 (1.78) is skipped, 1280x960 is 240 off in height and 640x480 is 720 off, so
        // 1280x960 wins.
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                double ratio = (double) size.width / size.height;

                // If ratio is not within the threshold, move onto next size.
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                    continue;
                }

                // If there is a better size that's within the threshold, choose that.
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    // The strict comparison keeps the earlier size when two heights are equally
                    // close.
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }

            // If no optimal size is found (because of ratio), then find the size with the
            // closest height.
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : previewSizes) {
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
        }

        // Reached when the supported list is null or empty; the camera's current preview size is
        // used then.
        if (optimalSize == null) {
            optimalSize = parameters.getPreviewSize();
        }

        // In avatar mode the preview view is also resized here as a side effect. Its box is the
        // chosen size, capped at the frame and swapped for 90 or 270 degrees, then scaled to fit.
        // Example: 90 degrees, size 1280x720, frame 1080x1920 gives 720x1280, scale min(1920/1280,
        // 1080/720) = 1.5, result 1080x1920.
        if (fragment.avatarMode) {
            if (fragment.cameraView.getPreviewView() != null) {
                FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) fragment.cameraView.getPreviewView().getLayoutParams();
                if (previewParams == null) {
                    previewParams = new FrameLayout.LayoutParams(0, 0);
                }

                if (degrees == 90 || degrees == 270) {
                    previewParams.width = Math.min(optimalSize.height, width);
                    previewParams.height = Math.min(optimalSize.width, height);
                } else {
                    previewParams.width = Math.min(optimalSize.width, width);
                    previewParams.height = Math.min(optimalSize.height, height);
                }

                // Make preview fit in frame
                float scale = Math.min((float) height / previewParams.height, (float) width / previewParams.width);
                // The caps make scale at least 1, so the box only grows or stays; the compound
                // multiply truncates the float product back to int.
                previewParams.width *= scale;
                previewParams.height *= scale;
                // TOP pins the preview to the top of the frame rather than centering it.
                previewParams.gravity = Gravity.TOP;

                fragment.cameraView.getPreviewView().setLayoutParams(previewParams);
            }
        }

        return optimalSize;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final Camera.Size chooseBestSize(Camera.Parameters parameters, Camera.Size previewSize) {
        // Unlike chooseSize, only the aspect ratio counts here. Example: profile 1280x720 (1.78)
        // with previews 640x480 (off by 0.44) and 1920x1080 (off by 0) picks 1920x1080; on equal
        // ratios the earlier size is kept.
        int cameraId = getCameraId();
        // The profile may be null when no camcorder profile applies; the current preview size is
        // then used.
        CamcorderProfile profile = getCamcorderProfile(cameraId);
        if (profile == null) {
            return parameters.getPreviewSize();
        }

        final int targetWidth = profile.videoFrameWidth;
        final int targetHeight = profile.videoFrameHeight;
        final double targetRatio = (double) targetWidth / targetHeight;
        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize = null;

        // Find the preview size whose aspect ratio is closest to that of the video frame.
        double minDiff = Double.MAX_VALUE;

        if (previewSizes != null) {
            for (final Camera.Size size : previewSizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(ratio - targetRatio);
                }
            }
        }

        if (optimalSize == null) {
            optimalSize = parameters.getPreviewSize();
        }

        // The preferred video preview size is tried only when getPreviewSize also gave null.
        if (optimalSize == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                optimalSize = parameters.getPreferredPreviewSizeForVideo();
            }
        }

        return optimalSize;
    }

    /**
     * Order of choice: on devices whose quirks need a preview restart, 720p if present; otherwise
     * HIGH if present, else LOW if present, else null. Below Honeycomb the profile checks are
     * skipped and QUALITY_HIGH is requested directly.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static CamcorderProfile getCamcorderProfile(int cameraId) {
        CamcorderProfile profile = null;

        if (DeviceQuirks.getInstance().requiresPreviewRestart() && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.HONEYCOMB
                && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && !CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
            }
        } else {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        }

        return profile;
    }

    @Override
    public final void configureRecorder(int cameraId, MediaRecorder recorder) {
        // Uses the same lookup as chooseBestSize; a null profile stops recording setup with an
        // exception instead of leaving the recorder half configured.
        CamcorderProfile profile = getCamcorderProfile(cameraId);

        if (profile == null) {
            throw new IllegalStateException("cannot find valid CamcorderProfile");
        }

        // Set recording profile.
        recorder.setProfile(profile);
    }

    @Override
    public final void prepareRecorder(MediaRecorder recorder) {
        // fragment.outputUri must be non-null by now; only its path is handed to the recorder.
        recorder.setOutputFile(fragment.outputUri.getPath());
    }


    @Override
    public final boolean isVideoMode() {
        // A missing key reads as false, which means photo mode.
        Bundle args = fragment.getArguments();
        return args.getBoolean("KEY_IS_IN_VIDEO_PREVIEW_MODE");
    }

    @Override
    public final int getMaxDuration() {
        // Read from the recording coordinator on every call, not cached.
        return fragment.recordingCoordinator.getRemainingDuration();
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        Camera.Parameters params;

        try {
            // Any exception here only leaves params null, which skips the reset timer below; the
            // focus indicator is still updated.
            params = camera.getParameters();
        } catch (Exception e) {
            params = null;
        }

        fragment.focusIndicator.setImageResource(
                success ? R.drawable.tap_to_focus_success : R.drawable.tap_to_focus_failed);
        // The indicator is hidden 200 ms later by the fragment's hideViewRunnable on the main
        // handler.
        fragment.mainHandler.postDelayed(fragment.hideViewRunnable, 200);

        // Set timer to reset the auto focus from being stuck on tap-to-focus after a certain
        // delay.
        CameraView cameraView = fragment.cameraView;
        if (params != null && cameraView.supportsContinuousFocus(params)) {
            // Each qualifying focus result creates a new Timer in hideTimer. AutoFocusResetTask
            // runs 6000 ms later on that timer's own thread. It clears the focus area and
            // reapplies the focus mode unless the activity is gone or finishing.
            fragment.hideTimer = new Timer();
            fragment.hideTimer.schedule(new AutoFocusResetTask(this), 6000);
        }
    }

    @Override
    public final void handlePictureData(byte[] data) {
        // Picture bytes go to the fragment's session saver together with outputUri.
        fragment.sessionSaver.saveThumbnail(fragment.outputUri, data, null);
    }

    @Override
    public final Uri getOutputUri() {
        return fragment.outputUri;
    }

    @Override
    public final Camera.Size chooseFallbackSize(Camera.Parameters parameters) {
        // Prefer the tallest supported picture size with a 4:3 aspect ratio.
        Camera.Size preferredSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            int maxHeight = 0;
            // Example: among 4000x3000, 3264x2448 and 1920x1080, the first two pass the 4:3 test
            // within 0.1 and 4000x3000, height 3000, wins; on equal heights the earlier size is
            // kept.
            for (Camera.Size size : sizes) {
                // Check that the aspect ratio here is within the tolerance boundary.
                if (Math.abs((float) size.width / size.height - (4f / 3f)) <= 0.1) {
                    if (size.height > maxHeight) {
                        preferredSize = size;
                        maxHeight = size.height;
                    }
                }
            }
        }
        if (preferredSize != null) {
            return preferredSize;
        }

        // Otherwise take the largest picture size whose height lies within the device limits.
        Camera.Size maxSize = null;
        // Second pass: a height filter from the DeviceQuirks video limits, with the largest pixel
        // area winning among the sizes that pass.
        sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.height <= DeviceQuirks.getInstance().getMaxVideoSize()
                        && size.height >= DeviceQuirks.getInstance().getMinVideoSize()) {
                    if (maxSize == null || (size.width * size.height) > (maxSize.width
                            * maxSize.height)) {
                        maxSize = size;
                    }
                }
            }
        }
        if (maxSize != null) {
            return maxSize;
        }

        // Used when the list is null or no size passes either test.
        return parameters.getPictureSize();
    }

    @Override
    public final Camera.AutoFocusCallback getAutoFocusCallback() {
        // This same object is the autofocus callback, so its onAutoFocus handles the camera's
        // result.
        return this;
    }
}
