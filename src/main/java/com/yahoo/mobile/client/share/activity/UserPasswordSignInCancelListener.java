/*
 * Cancel listener for the form's sign-in progress dialog; like PasswordSignInCancelListener, it
 * only calls LoginActivity.cancelLogin.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.DialogInterface;

/**
 * The progress dialog of a sign-in from the account name and password form was cancelled: the sign-in stops and ends as
 * cancelled.
 */
final class UserPasswordSignInCancelListener implements DialogInterface.OnCancelListener {

    private final LoginActivity activity;

    UserPasswordSignInCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Runs on back or an outside touch; a plain dismiss doesn't call this.
        activity.cancelLogin();
    }
}
