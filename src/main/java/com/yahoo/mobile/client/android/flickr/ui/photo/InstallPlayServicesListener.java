/*
 * Dismisses the prompt, then hands the screen's launchIntent a market: link to the Play services
 * listing, which a store app must handle.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens Play services in the store. */
class InstallPlayServicesListener implements DialogInterface.OnClickListener {
    private final PhotoFullscreenMapActivity activity;

    InstallPlayServicesListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Nothing here checks that the link can be opened; that is left to launchIntent.
        activity.launchIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms")));
    }
}
