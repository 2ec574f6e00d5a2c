/*
 * Dismisses the prompt and opens the Play services listing as an https link, which a browser can
 * handle when no app takes market: links.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** No store app: Play services' store page opens in the browser. */
class InstallPlayStoreListener implements DialogInterface.OnClickListener {
    private final PhotoFullscreenMapActivity activity;

    InstallPlayStoreListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The package id in the query is the same one the market link of
        // InstallPlayServicesListener opens.
        activity.launchIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
    }
}
