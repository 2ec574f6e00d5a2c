/*
 * When the too-many-failures dialog is cancelled, clears the password field, focuses it and raises
 * the keyboard.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The too-many-failures dialog was cancelled: the user types the password again.
 */
final class RecoverCancelListener implements DialogInterface.OnCancelListener {

    private final LoginActivity activity;

    RecoverCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Clearing comes first, so the retry starts from an empty field rather than the rejected
        // password.
        activity.passwordEditText.setText(null);
        activity.passwordEditText.requestFocus();
        activity.showKeyboard();
    }
}
