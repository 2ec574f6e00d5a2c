/*
 * Button handler that closes the dialog, then clears and focuses the password field and raises the
 * keyboard, the same steps RecoverCancelListener takes on cancel.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "Cancel" of the too-many-failures dialog: the user types the password again.
 */
final class RecoverDismissListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    RecoverDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed explicitly first, so it is gone before focus moves.
        dialog.dismiss();
        activity.passwordEditText.setText(null);
        activity.passwordEditText.requestFocus();
        activity.showKeyboard();
    }
}
