/*
 * Cancelling the answer's progress dialog only reruns processLoginState on the second challenge
 * screen; nothing here stops the pending answer, so its reply can still arrive afterwards.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The progress dialog of a challenge answer was cancelled: the screen shows the challenge's step
 * again while the answer's reply is still to come.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final Login2ndChallengeActivity activity;

    DialogCancelListener(Login2ndChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.processLoginState();
    }
}
