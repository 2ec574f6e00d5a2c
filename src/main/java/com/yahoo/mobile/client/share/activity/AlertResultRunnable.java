/*
 * Applies the choice made on the sign-in error dialog: the dialog is always dismissed first, and
 * then the screen either closes or gets the password box ready. All inputs are fixed when the
 * runnable is built.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Runs after the user confirmed the sign-in error dialog. After a failure the password box is
 * cleared for the next try; when the error can't be retried (closeScreen) the screen closes as
 * cancelled.
 */
final class AlertResultRunnable implements Runnable {

    private final IdmanLoginActivity activity;
    private final boolean positive;
    private final boolean success;
    private final DialogInterface dialog;
    private final boolean closeScreen;

    AlertResultRunnable(IdmanLoginActivity activity, boolean positive, boolean success,
            DialogInterface dialog, boolean closeScreen) {
        this.activity = activity;
        this.positive = positive;
        this.success = success;
        this.dialog = dialog;
        this.closeScreen = closeScreen;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        // Closing takes precedence over every other flag, so an error that can't be retried ends
        // the screen with RESULT_CANCELED whatever was tapped.
        if (closeScreen) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (!success && positive && activity.passwordBox != null) {
            activity.passwordBox.setText("");
            activity.passwordBox.requestFocus();
            activity.showKeyboard();
        }
    }
}
