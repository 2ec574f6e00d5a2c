/*
 * Dismiss callback bound to one activity: whenever its dialog goes away, by any route, the
 * activity is finished.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen that only hosts a dialog once the dialog goes away.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    private Activity activity;

    DismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Skips finish when the activity is already closing, so it is not called a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
