/*
 * Stands in for the device side of the camera jobs, which Robolectric otherwise leaves empty. A
 * test calls install first with the picture bytes and the clip bytes. These land in two static
 * fields that the PictureCamera and ClipRecorder shadows read when the app takes a picture or
 * stops a recording. The shadows take effect only when the test lists them in its @Config. Once
 * the camera screen is up, createPreviewSurface finds its SurfaceView and drives the surface
 * callbacks. returnResult then carries each finished screen's result back to the screen that
 * started it, one step at a time down the chain.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.OutputFormat;
import android.media.MediaRecorder.VideoEncoder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.MainScreen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part for the camera jobs: the device's two cameras (back and front), the camera
 * hardware handing over the JPEG of a picture, the media recorder writing the clip it recorded,
 * and the window system creating the preview surface. Robolectric's ShadowCamera hands over empty
 * picture data and its ShadowMediaRecorder writes no file, so the two shadows here hand over what
 * the test gives (name them in the test's @Config(shadows=...)).
 */
public final class CameraHost {
    /** The JPEG the camera hardware delivers for the next picture. */
    static byte[] picture = new byte[0];
    /** What the media recorder writes to its output file when a recording stops. */
    static byte[] clip = new byte[0];

    private CameraHost() {
    }

    /** A back camera (sensor at 90) and a front one, a camcorder profile for each, media permissions. */
    public static void install(byte[] jpeg, byte[] recorded) {
        // Both fields are static, so each install replaces whatever an earlier call left, and the
        // shadows always read the latest pair.
        picture = jpeg;
        clip = recorded;
        // Camera ids 0 and 1 are registered with ShadowCamera, so the camera count and each
        // camera's info report a back camera with its sensor turned 90 degrees and a front one
        // turned 270.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Each of the two ids gets a high-quality profile: 10 s duration, MPEG-4 with H.264 video
        // at 2,000,000 bit/s, 30 fps, 640 x 480, and AAC audio at 96,000 bit/s, 44,100 Hz, one
        // channel. A lookup for any other id or quality finds no profile here.
        for (int id = 0; id < 2; id++) {
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_HIGH, OutputFormat.MPEG_4,
                            VideoEncoder.H264, 2000000, 30, 640, 480, AudioEncoder.AAC, 96000, 44100, 1));
        }
        // Granting these permissions to the application up front lets the app's permission checks
        // pass without any request step in the test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Waits for the camera preview's view, then creates its surface as the window system does. */
    public static void createPreviewSurface(Activity camera) throws InterruptedException {
        // The one-element array lets the wait lambda hand the found view back out, because a
        // lambda can only capture effectively final locals.
        SurfaceView[] found = new SurfaceView[1];
        // The width check also waits for layout, so the surface size passed on below is never
        // zero.
        MainScreen.waitFor(() -> (found[0] = surfaceView(camera.getWindow().getDecorView())) != null
                && found[0].getWidth() > 0);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(found[0]).getFakeSurfaceHolder();
        // Every registered callback hears surfaceCreated before any surfaceChanged, which is the
        // order the window system uses.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reports the view's laid-out width and height as the surface size, in RGBX_8888 format.
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, found[0].getWidth(), found[0].getHeight());
    }

    /**
     * Searches depth-first in child order and returns the root itself if it is a SurfaceView,
     * otherwise the first one met. It returns null when the tree has none, which keeps the wait
     * above polling.
     */
    private static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = surfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Android hands the finished activity's result to the one that started it for a result. */
    public static void returnResult(Activity finished, Activity caller, Intent started) {
        // The assert stops the chain if the screen has not called finish, since until then its
        // result code and intent are not final.
        assertTrue(finished.isFinishing());
        // started must be the very intent the caller launched, peeked before the child was
        // started, so Robolectric can match it to the request the caller made. The result code and
        // data are copied from the finished screen's shadow.
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** The camera hardware: the shutter, then the JPEG of the picture. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The real Camera this shadow stands behind; it is passed back to the JPEG callback as its
         * camera argument.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the shutter and JPEG callbacks are served. The raw callback is ignored, and either
         * of the others may be null and is then skipped.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                // clone gives each callback a fresh array, so an app that changes the bytes cannot
                // alter what a later picture delivers.
                jpeg.onPictureTaken(picture.clone(), camera);
            }
        }
    }

    /** The media recorder: stopping a recording leaves the recorded clip in its output file. */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // super.stop runs first, so the shadow's own recorder state moves to stopped before
            // the file is written.
            super.stop();
            // The clip goes to the output path the app set, replacing any content there. An I/O
            // failure is rethrown unchecked, so stop itself fails in the test.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(clip);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
