/*
 * Runs the camera tab's photo path end to end under Robolectric, with CameraHost's shadowed camera
 * and recorder in place. The test installs a known JPEG as the picture the camera hands over, then
 * signs in and starts the app through UploadJobTest and JobRun. It opens the camera activity,
 * checks the flash and shutter drawables and presses the shutter. CameraHost.returnResult passes
 * the camera's result back to the main activity, which must start EditPixelActivity on a saved
 * file holding exactly those bytes. From the editor the test goes on to the upload screen and
 * waits for the photo to reach the service.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.EditPixelActivity;
import com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrCameraActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Job 39 (photo): ada opens the camera tab, waits for the preview, turns the flash on and presses
 * the shutter; the picture the camera hands over is saved, and the app opens its editor in upload
 * mode on it; she goes on to the upload screen, and the picture is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHost.PictureCamera.class, CameraHost.ClipRecorder.class})
public class CameraCaptureJobTest {

    // Builds a small solid-colour JPEG (64 by 48 pixels, quality 90), so the test has known bytes
    // to compare with the saved file.
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void photoTakenOnTheCameraTabIsEditedAndUploaded() throws Exception {
        byte[] picture = jpeg(Color.YELLOW);
        CameraHost.install(picture, new byte[0]);
        UploadJobTest.signIn();
        MainActivity main = (MainActivity) JobRun.startApp();
        UploadJobTest.settle();

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        // Keeps the intent main started, so returnResult can answer that request later, before
        // JobRun.next takes the camera activity.
        Intent started = Shadows.shadowOf(main).peekNextStartedActivity();
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(main);
        // Creates the preview surface, then waits for the capture button to be enabled before
        // touching anything.
        CameraHost.createPreviewSurface(camera);
        MainScreen.waitFor(() -> camera.findViewById(R.id.activity_camera_capture_btn).isEnabled());

        // the flash shows its mode's word and a touch turns it to the next mode; the shutter says Photo
        ImageView flash = camera.findViewById(R.id.camera_btn_flash_setting);
        assertEquals(R.drawable.flash_mode_auto_button, Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        // Sends a touch to the view rather than calling performClick; one touch moves the flash
        // from auto to on.
        CommentsJobTest.touch(camera, flash);
        assertEquals(R.drawable.flash_mode_on_button, Shadows.shadowOf(flash.getDrawable()).getCreatedFromResId());
        ImageView shutter = camera.findViewById(R.id.activity_camera_capture_btn);
        assertEquals(R.drawable.camera_capture_button_white_circle_button,
                Shadows.shadowOf(shutter.getDrawable()).getCreatedFromResId());
        CommentsJobTest.touch(camera, shutter);
        // The camera activity finishes after the capture; only then is its result handed to main.
        MainScreen.waitFor(camera::isFinishing);
        CameraHost.returnResult(camera, main, started);

        Intent edit = Shadows.shadowOf(main).peekNextStartedActivity();
        assertEquals(EditPixelActivity.class.getName(), edit.getComponent().getClassName());
        // The editor's INPUT_URI extra is a file URI, and its path is where the picture was saved.
        File saved = new File(((Uri) edit.getParcelableExtra("INPUT_URI")).getPath());
        // Waits until the file reaches the picture's full length before comparing bytes.
        MainScreen.waitFor(() -> saved.length() == picture.length);
        // Byte-for-byte equality shows the picture was saved unchanged, not re-encoded.
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        EditPixelActivity editor = (EditPixelActivity) JobRun.next(main);
        // The editor's next button starts the upload screen; the test waits for that intent before
        // JobRun.next takes it.
        editor.findViewById(R.id.activity_image_editor_next).performClick();
        MainScreen.waitFor(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        // submit enters the given text on the upload screen and sends it; waitForPhoto then waits
        // for a photo with that same text on the service.
        UploadJobTest.submit((FilterUploadActivity) JobRun.next(editor), "Yellow wall #camera");
        UploadJobTest.waitForPhoto("Yellow wall #camera");
    }
}
