/*
 * Dismisses the password-reset dialog, then moves focus to the sign-in form's password box with
 * the keyboard up.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "OK" of the dialog saying the password was reset: the user signs in with the password.
 */
final class PasswordResetDialogListener implements DialogInterface.OnClickListener {

    private final IdmanLoginActivity activity;

    PasswordResetDialogListener(IdmanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // If passwordBox is null, only the dialog closes.
        if (activity.passwordBox != null) {
            activity.passwordBox.requestFocus();
            activity.showKeyboard();
        }
    }
}
