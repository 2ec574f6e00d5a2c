/*
 * Dismisses an error dialog of the second challenge. When notifyListener was set at build time, it
 * also reports the failure for the account_yid the screen was started with and then finishes the
 * screen.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * "OK" of an error dialog of the second challenge. When the error ends the sign-in, the app's
 * listener hears of it and the screen closes.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {

    private final Login2ndChallengeActivity activity;
    private final boolean notifyListener;

    DialogOkListener(Login2ndChallengeActivity activity, boolean notifyListener) {
        this.activity = activity;
        this.notifyListener = notifyListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (notifyListener) {
            // The id comes from the launching intent, so it is null when that extra was not given.
            activity.onLoginFailed(activity.getIntent().getStringExtra("account_yid"));
            activity.finish();
        }
    }
}
