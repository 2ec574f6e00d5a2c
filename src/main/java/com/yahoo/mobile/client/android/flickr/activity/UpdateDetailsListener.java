/*
 * An action for an update dialog button that sends ACTION_VIEW for the stored URL to whatever app
 * handles it, such as a browser.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.ui.ActionCallback;

/**
 * The "view details" button of the update dialog opens the page that describes the update.
 */
final class UpdateDetailsListener implements ActionCallback {
    private String url;
    private Activity activity;

    UpdateDetailsListener(FlickrActivityHelper helper, String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }
}
