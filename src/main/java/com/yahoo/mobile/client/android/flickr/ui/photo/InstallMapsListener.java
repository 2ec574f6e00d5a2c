/*
 * Dismisses the prompt and hands the screen a market: link to the Maps app; that link needs a
 * store app to open it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the Maps app in the store. */
class InstallMapsListener implements DialogInterface.OnClickListener {
    private final PhotoFullscreenMapActivity activity;

    InstallMapsListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first so the prompt is not left over the store page.
        dialog.dismiss();
        activity.launchIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.maps")));
    }
}
