/*
 * Recording callbacks for the camera activity. Each progress tick writes the elapsed time into the
 * capture text. A saved clip clears loading and re-enables controls, then either plays back and
 * reports the clip or shows an error toast.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.net.Uri;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

final class VideoRecordCallback extends RecordingCallbacks {
    private CameraActivity activity;

    VideoRecordCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClipSaved(Uri uri) {
        activity.setLoading(false);
        activity.setControlsEnabled(true);
        // A null uri means no clip was produced, so only the error toast is shown.
        if (uri == null) {
            Toast.makeText(activity, R.string.camera_video_generation_error_msg,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The uri is stored on the activity before playback and reporting, which run in that
            // order.
            activity.finalVideoUri = uri;
            activity.launchVideoPlayback();
            activity.reportVideoCapture();
        }
    }

    @Override
    public final void onProgress(int timeMs) {
        // Integer division drops the milliseconds, so 59999 ms shows as 59.
        int time = timeMs / 1000;
        String t;
        // From one minute on, the text is minutes:seconds with two-digit seconds, e.g. 125000 ms
        // gives 125 s, shown as 2:05.
        if (time >= 60) {
            int minutes = time / 60;
            int seconds = time % 60;
            t = String.format("%d:%02d", minutes, seconds);
        } else {
            t = String.valueOf(time);
        }
        activity.captureText.setText(t);
    }
}
