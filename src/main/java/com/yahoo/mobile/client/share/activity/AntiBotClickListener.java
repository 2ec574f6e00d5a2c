/*
 * Dismisses the dialog and opens AntiBotActivity for a result, passing the activity's user id; the
 * outcome comes back to LoginActivity under request code 902.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Continue" of the locked-account dialog (errors 1213, 1214): the account is unlocked on the
 * CAPTCHA page (request 902).
 */
final class AntiBotClickListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    AntiBotClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, AntiBotActivity.class);
        // The id is read at the moment of the tap, not when the listener was built.
        intent.putExtra("intent_para_yid", activity.userId);
        activity.startActivityForResult(intent, 902);
    }
}
