/*
 * An action for an update dialog button that opens FlickrConfig's update URL with ACTION_VIEW. The
 * URL is looked up when the button is pressed, not at construction, so it comes from the config in
 * force at that moment.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.ui.ActionCallback;

/**
 * The "get update" button of the update dialog opens the app's store page.
 */
final class UpdateGetListener implements ActionCallback {
    private Activity activity;

    UpdateGetListener(FlickrActivityHelper helper, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(FlickrConfig.getUpdateUrl(this.activity))));
    }
}
