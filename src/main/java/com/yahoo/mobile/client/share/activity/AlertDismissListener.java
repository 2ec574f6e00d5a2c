/*
 * Sends every dismissal of the error dialog to the activity's onAlertConfirm, marked as not
 * positive but successful, along with the dialog and whether the screen should close.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The sign-in error dialog went away: the form takes the next try, or closes for an error that
 * can't be retried.
 */
final class AlertDismissListener implements DialogInterface.OnDismissListener {

    private final IdmanLoginActivity activity;
    private final boolean closeScreen;

    AlertDismissListener(IdmanLoginActivity activity, boolean closeScreen) {
        this.activity = activity;
        this.closeScreen = closeScreen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onAlertConfirm(false, true, dialog, closeScreen);
    }
}
