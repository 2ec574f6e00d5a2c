/*
 * Closes the verify-account dialog and clears the form's error: empty message text, statusMessage
 * 0, then updateErrorVisibility.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "Cancel" of the verify-account dialog: the user stays on the sign-in form.
 */
final class VerifyAccountCancelListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    VerifyAccountCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.errorMessageView.setText(null);
        activity.statusMessage = 0;
        // Called last, so visibility is computed from the cleared text and status.
        activity.updateErrorVisibility();
    }
}
