/*
 * Closes the dialog and opens password recovery for the account in LoginActivity.userId.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "Recover" of the too-many-failures dialog: opens the password recovery page for the account.
 */
final class RecoverClickListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    RecoverClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // userId must still name the account when this runs; it decides whose password is
        // recovered.
        activity.openForgotPassword(activity.userId);
    }
}
