/*
 * Button handler for the wrong name or password dialog that closes it and empties the login view's
 * password field.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.DialogInterface;

/** Wrong name or password: the password is cleared for another try. */
class AccountErrorListener implements DialogInterface.OnClickListener {
    private final NativeLoginActivity activity;

    AccountErrorListener(NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first; the name field is left as typed.
        dialog.dismiss();
        activity.loginView.clearPassword();
    }
}
