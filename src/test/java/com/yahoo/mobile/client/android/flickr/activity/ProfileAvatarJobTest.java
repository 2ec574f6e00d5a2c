/*
 * Tests changing the profile picture from the profile tab in two ways. In the first, the camera's
 * result is injected as a ready picture list; in the second, the camera screen takes the shot
 * through CameraHost. Each run chains activity results by hand: profile, then EditProfileActivity,
 * then the camera, then EditPixelActivity. Each child's result code and intent are passed back to
 * its parent with receiveResult. serviceIcon samples the centre pixel of the service's large icon,
 * so a new upload shows as a new colour, and centre samples the avatar drawable the same way.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.CameraHost;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Job 27 (avatar): from her profile tab ada opens the profile actions and picks "Change profile
 * photo"; the camera hands back a square red picture, she keeps it in the editor (AVATAR mode), and
 * the app's upload service sends it as her buddy icon: the service's icon for her changes and her
 * profile header shows the new picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAvatarJobTest {

    /** The service's icon for ada, as the engine hands it out: its colour. */
    private static int serviceIcon() throws InterruptedException {
        // Makes two reads: the person record to get the large icon URL, then the bitmap at that
        // URL through the engine.
        String url = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPerson(JobRun.ADA, false, false, l),
                l -> l.getPerson()).getIconUrlLarge();
        Bitmap icon = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoByUrl(url, l, 0, 0), l -> l.getBitmap(null));
        // Returns the centre pixel as an ARGB int, which the tests compare before and after the
        // upload.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void avatarIsTakenAndUploaded() throws Exception {
        Context context = UploadJobTest.signIn();
        // Taken before any upload, so a later difference proves the service received a new icon.
        int before = serviceIcon();
        MainActivity main = (MainActivity) JobRun.startApp();
        UploadJobTest.settle();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        main.findViewById(R.id.profile_avatar_bar_iv).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Change profile photo")
                && main.findViewById(R.id.profile_about_edit_buddy_icon).hasOnClickListeners());
        main.findViewById(R.id.profile_about_edit_buddy_icon).performClick();

        // Peeks, so JobRun.next can still start the edit screen. The intent is kept to hand the
        // edit screen's result back to the profile at the end.
        Intent editRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity edit = JobRun.next(main);
        assertEquals(EditProfileActivity.class, edit.getClass());

        // The camera (in avatar mode) answers as it does once a picture is taken.
        Intent cameraRequest = shadowOf(edit).getNextStartedActivity();
        assertEquals(FlickrCameraActivity.class.getName(), cameraRequest.getComponent().getClassName());
        // A 96x96 pure red square is saved as a JPEG at quality 95 in the app's external files
        // dir, so Uri.fromFile points at a readable file.
        Bitmap red = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(context.getExternalFilesDir(null), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ArrayList<EditableMedia> taken = new ArrayList<>();
        // One taken item holds the file's Uri and the JPEG mime type.
        taken.add(new EditableMedia(Uri.fromFile(file), true, "image/jpeg", 0L, System.currentTimeMillis()));
        // The edit screen receives this as the camera's OK result, with the list under the
        // photo-list extra.
        shadowOf(edit).receiveResult(cameraRequest, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST", taken));

        Intent pixelRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity pixel = JobRun.next(edit);
        assertEquals(EditPixelActivity.class, pixel.getClass());
        UploadJobTest.settle();
        // The next button keeps the picture in the editor and finishes it.
        pixel.findViewById(R.id.activity_image_editor_next).performClick();
        JobRun.waitFor(pixel::isFinishing);
        // The pixel editor's result is handed back to the edit screen by hand, as the camera's
        // was.
        shadowOf(edit).receiveResult(pixelRequest, shadowOf(pixel).getResultCode(), shadowOf(pixel).getResultIntent());

        MainScreen.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the upload service sends it in its own time: let the clock run until the service holds it
        for (int n = 0; n < 60 && serviceIcon() == before; n++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        assertNotEquals(before, serviceIcon());

        // The edit screen's result is handed back to the profile screen, which then refreshes its
        // avatar.
        shadowOf(main).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ImageView avatar = main.findViewById(R.id.profile_avatar_bar_iv);
        int shown = centre(avatar.getDrawable());
        // JPEG compression shifts the colour slightly, so the check wants red above 200 and green
        // below 60 rather than an exact red.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 60);
        assertNotEquals(before, shown);
    }

    /** Same path, but the camera screen itself takes the shot (the host's camera, CameraHost). */
    @Test
    @Config(shadows = {CameraHost.PictureCamera.class})
    public void avatarIsShotOnTheCameraScreenAndUploaded() throws Exception {
        // A 64x48 blue JPEG is installed as the picture the host's camera returns for a shot.
        Bitmap blue = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        java.io.ByteArrayOutputStream shot = new java.io.ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, shot);
        CameraHost.install(shot.toByteArray(), new byte[0]);
        UploadJobTest.signIn();
        int before = serviceIcon();
        MainActivity main = (MainActivity) JobRun.startApp();
        UploadJobTest.settle();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        main.findViewById(R.id.profile_avatar_bar_iv).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Change profile photo")
                && main.findViewById(R.id.profile_about_edit_buddy_icon).hasOnClickListeners());
        main.findViewById(R.id.profile_about_edit_buddy_icon).performClick();
        Intent editRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity edit = JobRun.next(main);

        // Here the camera request is peeked and the camera activity is really started, so its own
        // capture button takes the shot.
        Intent cameraRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(edit);
        // Gives the camera screen a preview surface; the capture button is then awaited until it
        // is enabled.
        CameraHost.createPreviewSurface(camera);
        MainScreen.waitFor(() -> camera.findViewById(R.id.activity_camera_capture_btn).isEnabled());
        camera.findViewById(R.id.activity_camera_capture_btn).performClick();
        MainScreen.waitFor(camera::isFinishing);
        // CameraHost delivers the finished camera's result to the edit screen for this request.
        CameraHost.returnResult(camera, edit, cameraRequest);

        Intent pixelRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        EditPixelActivity pixel = (EditPixelActivity) JobRun.next(edit);
        UploadJobTest.settle();
        pixel.findViewById(R.id.activity_image_editor_next).performClick();
        JobRun.waitFor(pixel::isFinishing);
        shadowOf(edit).receiveResult(pixelRequest, shadowOf(pixel).getResultCode(), shadowOf(pixel).getResultIntent());
        MainScreen.waitFor(edit::isFinishing);
        // the stand-in keeps an uploaded icon as the colour its file's SHA-1 begins with
        byte[] sum = java.security.MessageDigest.getInstance("SHA-1").digest(java.nio.file.Files.readAllBytes(
                new File(((EditProfileActivity) edit).pendingImageUri.getPath()).toPath()));
        // The first three digest bytes, masked to 0..255, become red, green and blue. For example,
        // bytes 0x12, 0xAB, 0x34 give 0xFF12AB34.
        int uploaded = Color.rgb(sum[0] & 0xff, sum[1] & 0xff, sum[2] & 0xff);
        // Requires the exact colour, so it succeeds only once this very file has been uploaded.
        JobRun.waitFor(() -> {
            try {
                return serviceIcon() == uploaded;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertNotEquals(before, uploaded);

        shadowOf(main).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        int shown = centre(((ImageView) main.findViewById(R.id.profile_avatar_bar_iv)).getDrawable());
        // The shown avatar must be mostly blue: blue above 200 and red below 60.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 60);
    }

    private static int centre(Drawable d) {
        // Draws the drawable scaled into a 64x64 bitmap and samples pixel (32, 32), so a drawable
        // of any size yields its centre.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(b));
        return b.getPixel(32, 32);
    }
}
