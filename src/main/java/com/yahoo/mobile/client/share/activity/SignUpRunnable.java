/*
 * Starts SignUpActivity for a result with request code 1.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Intent;

/**
 * Opens the sign-up screen; its result (request 1) may carry the new account's name and password.
 */
final class SignUpRunnable implements Runnable {

    private final IdmanLoginActivity activity;

    SignUpRunnable(IdmanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // IdmanLoginActivity must match request code 1 in its result handling to receive the
        // sign-up result.
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), 1);
    }
}
