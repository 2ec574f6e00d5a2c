/*
 * Drives the in-app camera through one video recording and checks that the clip reaches the upload
 * screen byte for byte. The CameraHost shadows named in @Config supply the cameras and a recorder
 * whose stop writes the given bytes. The test switches to video mode, starts and stops recording,
 * confirms, and accepts the playback screen. It then walks each screen's result back by hand,
 * playback to camera and camera to main, after which the main screen starts the upload screen.
 * word reads which drawable a button shows, so the button states can be checked between steps.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrCameraActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrVideoRecordingPlaybackActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Job 39 (video): on the camera tab ada switches to video, records a clip (start, stop: the capture
 * button says Video, then Stop while it records), confirms it (Undo and Done show), watches the
 * playback and keeps it; the app hands the saved clip to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHost.PictureCamera.class, CameraHost.ClipRecorder.class})
public class CameraVideoJobTest {

    @Test
    public void clipRecordedOnTheCameraTabGoesToTheUploadScreen() throws Exception {
        // Known text bytes let the final comparison tell the recorder's output apart from any
        // other file.
        byte[] clip = "a recorded mp4 clip".getBytes(StandardCharsets.UTF_8);
        // The picture bytes are empty because no photo is taken here.
        CameraHost.install(new byte[0], clip);
        MainActivity main = (MainActivity) MainScreen.start();

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        // peek leaves the intent queued; this same object is kept so returnResult can hand the
        // camera's result back to the main screen at the end.
        Intent started = Shadows.shadowOf(main).peekNextStartedActivity();
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(main);
        // Robolectric creates no preview surface on its own, so the surface callbacks are driven
        // here.
        CameraHost.createPreviewSurface(camera);
        View capture = camera.findViewById(R.id.activity_camera_capture_btn);
        MainScreen.waitFor(capture::isEnabled);

        camera.findViewById(R.id.video_mode_button).performClick();
        // Waiting on isEnabled after each change means the button's art is read only once it
        // accepts input again.
        MainScreen.waitFor(() -> capture.isEnabled());
        assertEquals(R.drawable.camera_word_video, word(capture));
        CommentsJobTest.touch(camera, capture);
        MainScreen.waitFor(() -> capture.isEnabled());
        assertEquals(R.drawable.camera_word_stop, word(capture));
        // The second touch stops the recording, which runs ClipRecorder.stop and writes the clip
        // bytes to the app's output file.
        CommentsJobTest.touch(camera, capture);
        View confirm = camera.findViewById(R.id.activity_camera_video_confirm_button);
        MainScreen.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        // After stopping, the capture button shows the Video word again, while Undo and Done
        // appear beside it.
        assertEquals(R.drawable.camera_word_video, word(capture));
        assertEquals(R.drawable.icn_camera_video_undo, word(camera.findViewById(R.id.activity_camera_video_undo_button)));
        assertEquals(R.drawable.camera_word_done, word(confirm));
        CommentsJobTest.touch(camera, confirm);

        // The playback screen is started later than the touch, so the test polls until the camera
        // has started something.
        MainScreen.waitFor(() -> Shadows.shadowOf(camera).peekNextStartedActivity() != null);
        Intent playbackStarted = Shadows.shadowOf(camera).peekNextStartedActivity();
        FlickrVideoRecordingPlaybackActivity playback = (FlickrVideoRecordingPlaybackActivity) JobRun.next(camera);
        playback.findViewById(R.id.activity_video_recording_playback_confirm_button).performClick();
        // Results go back innermost first: the playback screen's confirm has finished it, then the
        // camera passes the outcome on to the main screen, each with the intent that started it.
        CameraHost.returnResult(playback, camera, playbackStarted);
        CameraHost.returnResult(camera, main, started);

        Intent upload = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FilterUploadActivity.class.getName(), upload.getComponent().getClassName());
        ArrayList<EditableMedia> media = upload.getParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST");
        assertEquals(1, media.size());
        assertEquals("video/mp4", media.get(0).getMimeType());
        // Reading the file at the media's uri path and matching the clip bytes shows that the
        // upload gets the very file the recorder wrote.
        assertArrayEquals(clip, Files.readAllBytes(new File(media.get(0).getUri().getPath()).toPath()));
    }

    /** The word art that the image button shows now (a state list's drawable for the button's state). */
    private static int word(View button) {
        // For a state-list drawable, getCurrent is the child for the button's present state, and
        // its shadow knows the resource id it was loaded from. For example, camera_word_stop means
        // the Stop art shows. The cast fails if the view is not an ImageView.
        return Shadows.shadowOf(((ImageView) button).getDrawable().getCurrent()).getCreatedFromResId();
    }
}
