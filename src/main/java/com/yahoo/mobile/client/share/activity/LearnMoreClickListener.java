/*
 * The explanation dialog's OK button dismisses the dialog the tap came from and leaves the screen
 * as it was.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "OK" of the dialog that explains the second challenge.
 */
final class LearnMoreClickListener implements DialogInterface.OnClickListener {

    private final Login2ndChallengeActivity activity;

    LearnMoreClickListener(Login2ndChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
