/*
 * Cancel listener for the sign-in progress dialog that hands the cancellation to
 * LoginActivity.cancelLogin.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The progress dialog of a sign-in from the password screen was cancelled: the sign-in stops and ends as
 * cancelled.
 */
final class PasswordSignInCancelListener implements DialogInterface.OnCancelListener {

    private final LoginActivity activity;

    PasswordSignInCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // As an OnCancelListener it runs on back or an outside touch, not on an explicit dismiss.
        activity.cancelLogin();
    }
}
