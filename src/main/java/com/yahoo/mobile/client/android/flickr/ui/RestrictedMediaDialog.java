/*
 * Static helper that shows a one-button alert for media hidden by safe search, with title and
 * message chosen by media type.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Tells that a photo or video is hidden by the viewer's safe search setting.
 */
public final class RestrictedMediaDialog {

    private RestrictedMediaDialog() {
    }

    public static void show(Activity activity, boolean isVideo) {
        // A missing or finishing activity gets no dialog, because a dialog needs a live window to
        // attach to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The OK button has no listener, so pressing it only dismisses the alert.
        new AlertDialog.Builder(activity)
                .setTitle(isVideo ? R.string.video_inappropriate_dialog_title : R.string.photo_inappropriate_dialog_title)
                .setMessage(isVideo ? R.string.video_inappropriate_dialog_message : R.string.photo_inappropriate_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
