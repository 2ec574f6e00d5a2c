/*
 * Writes the JPEG bytes of a taken picture to a time-stamped file in the taken-photo directory. It
 * then starts the image editor on that file through the activity's handler, which also finishes
 * the camera. If saving fails, the capture button is set up again and the camera stays open.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves a taken picture and hands it to the editor; CameraActivity finishes after that.
 */
class DefaultShutterCallback implements ShutterCallback {
    private final CameraActivity activity;

    DefaultShutterCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data) {
        // The name is made of year, month, day, hour, minute and second, joined by underscores.
        String date = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(new Date());
        File file = new File(FileManager.getTakenAndFilteredPhotoDir(), "Flickr_" + date + ".jpg");
        FileOutputStream out = null;
        try {
            // Creates the directory on first use. The result is not checked; a missing directory
            // shows up as the IOException below.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Logger.error("DefaultShutterCallback", "cannot save the picture", e);
            activity.setupCaptureButton();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent intent = new Intent(activity, ImageEditor.class);
        // The editor gets the saved path and the "go back camera" flag.
        intent.putExtra("image file path", file.getAbsolutePath());
        intent.putExtra("go back camera", true);
        // Posted rather than run directly, so starting the editor and finishing the camera happen
        // on the handler's thread.
        activity.handler.post(new IntentRunnable(activity, intent));
    }
}
