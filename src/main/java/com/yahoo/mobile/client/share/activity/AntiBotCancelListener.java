/*
 * Clears the form's error state when the locked-account dialog is cancelled: the status resets to
 * 0, the message text is emptied, and the activity works out again whether the error view shows.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The locked-account dialog was cancelled: its message is taken off the form.
 */
final class AntiBotCancelListener implements DialogInterface.OnCancelListener {

    private final LoginActivity activity;

    AntiBotCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.statusMessage = 0;
        activity.errorMessageView.setText(null);
        activity.updateErrorVisibility();
    }
}
