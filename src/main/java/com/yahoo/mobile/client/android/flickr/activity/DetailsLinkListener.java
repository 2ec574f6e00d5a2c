/*
 * Dialog button action that opens the held Uri with an ACTION_VIEW intent started from the held
 * activity. SessionHelper attaches it to the end-of-life details button.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.ui.ActionCallback;

final class DetailsLinkListener implements ActionCallback {
    private Uri uri;
    private Activity activity;

    DetailsLinkListener(SessionHelper activity, Uri uri, Activity activity2) {
        this.uri = uri;
        this.activity = activity2;
    }

    @Override
    public final void onAction() {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, this.uri));
    }
}
