/*
 * Restores the sign-in form after an attempt: it dismisses and drops the activity's progress
 * dialog and makes the login and sign-up buttons visible. Each step checks for null first, so a
 * second run, or a run before the views exist, does nothing more.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

/**
 * A sign-in ended: its progress dialog goes and the form's buttons come back.
 */
final class CloseLoginRunnable implements Runnable {

    private final IdmanLoginActivity activity;

    CloseLoginRunnable(IdmanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (activity.loginButton != null) {
            activity.loginButton.setVisibility(View.VISIBLE);
        }
        if (activity.signUpButton != null) {
            activity.signUpButton.setVisibility(View.VISIBLE);
        }
    }
}
