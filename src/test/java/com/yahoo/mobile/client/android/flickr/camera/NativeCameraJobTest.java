/*
 * Checks that with the native-camera setting stored, the video mode button hands recording to the
 * system's capture intent, and that the returned clip still flows through playback to the upload
 * screen. The test plays the device recorder itself: it takes the capture intent off the camera's
 * queue, writes a small file, and delivers RESULT_OK with that file's uri. From there the result
 * chain is walked back by hand. The upload intent must carry the same uri and mark the media
 * origin as native video.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrCameraActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrVideoRecordingPlaybackActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Job 39, the "native camera" setting: with it on, the camera's video mode hands over to the
 * device's own recorder; its clip goes through the app's playback to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeCameraJobTest {
    @Test
    public void withTheNativeCameraSettingVideoIsRecordedByTheDeviceRecorder() throws Exception {
        // Registers the cameras, profiles and permissions; the picture and clip bytes go unused in
        // this path.
        CameraHost.install(new byte[0], new byte[0]);
        Context context = MainScreen.signIn();
        // The setting is written before the app starts, so the camera screen finds it already
        // stored when it opens.
        ProfileStoreRegistry.getCurrentStore(context).setNativeVideoCamera(true);
        MainActivity main = (MainActivity) JobRun.startApp();

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        Intent started = Shadows.shadowOf(main).peekNextStartedActivity();
        FlickrCameraActivity camera = (FlickrCameraActivity) JobRun.next(main);
        MainScreen.waitFor(() -> camera.findViewById(R.id.video_mode_button).isEnabled());
        camera.findViewById(R.id.video_mode_button).performClick();

        // The intent is taken, not peeked, because the test answers it itself rather than starting
        // a screen for it.
        Intent recorder = Shadows.shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        // MediaStore reads EXTRA_DURATION_LIMIT in seconds, so the device recording is capped at
        // 90 seconds. The default of 0 is what comes back if the extra is missing, which fails the
        // check.
        assertEquals(90, recorder.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // The device's recorder saves its clip and answers with the clip's uri.
        File recorded = new File(context.getExternalFilesDir(null), "VID_0001.mp4");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write("the device recorder's clip".getBytes(StandardCharsets.UTF_8));
        }
        // The result goes through the camera's shadow with the original capture intent, so it is
        // matched to the request the camera made. Its data is the uri of the file written above.
        Shadows.shadowOf(camera).receiveResult(recorder, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(recorded)));

        Intent playbackStarted = Shadows.shadowOf(camera).peekNextStartedActivity();
        FlickrVideoRecordingPlaybackActivity playback = (FlickrVideoRecordingPlaybackActivity) JobRun.next(camera);
        playback.findViewById(R.id.activity_video_recording_playback_confirm_button).performClick();
        CameraHost.returnResult(playback, camera, playbackStarted);
        CameraHost.returnResult(camera, main, started);

        Intent upload = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FilterUploadActivity.class.getName(), upload.getComponent().getClassName());
        ArrayList<EditableMedia> media = upload.getParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST");
        // The uri comes through unchanged, so the upload gets the device recorder's own file.
        assertEquals(Uri.fromFile(recorded), media.get(0).getUri());
        assertEquals(CameraMode.NATIVE_CAMERA_VIDEO_MODE, upload.getSerializableExtra("INTENT_EXTRA_KEY_MEDIA_ORIGIN"));
    }
}
