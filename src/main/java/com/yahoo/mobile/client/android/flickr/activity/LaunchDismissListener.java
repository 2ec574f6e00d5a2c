/*
 * Ends the launch screen with RESULT_CANCELED whenever its dialog is dismissed, whatever caused
 * the dismissal.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class LaunchDismissListener implements DialogInterface.OnDismissListener {
    private LaunchActivity activity;

    LaunchDismissListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
