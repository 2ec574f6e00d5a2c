/*
 * Dialog button handler whose action depends on the UploadResult given when it was built.
 * AUTH_ERROR starts the welcome intent, CLIENT_ERROR opens FlickrConfig's update URL in a viewer,
 * and every case then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;

/**
 * The action button of the upload error dialog: signing in again after an auth error, updating
 * the app after a client error; other errors only close the dialog.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private UploadResult errorType;

    RetryClickListener(Activity activity, UploadResult errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (errorType == UploadResult.AUTH_ERROR) {
            activity.startActivity(WelcomeActivity.createIntent(activity));
        } else if (errorType == UploadResult.CLIENT_ERROR) {
            // ACTION_VIEW with the parsed URL lets the system choose an app to show it, such as a
            // browser for a web link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlickrConfig.getUpdateUrl(activity))));
        }
        dialog.dismiss();
    }
}
