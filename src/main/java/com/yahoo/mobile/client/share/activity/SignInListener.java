/*
 * Auth callback for signing an account in again: a token and a redirect both count as success,
 * code 0, for the account in pendingAccountYid.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AuthCallback;

/**
 * Result of signing in again an account whose session ended. A session that can't be renewed
 * (error 200) asks the user to sign in.
 */
final class SignInListener implements AuthCallback {

    private final ManageAccountsActivity activity;

    SignInListener(ManageAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onToken(String token) {
        // pendingAccountYid is read when the callback runs, so it must still name the account
        // being signed in.
        activity.onSignInResult(activity.pendingAccountYid, 0);
    }

    @Override
    public final void onRedirect(String url) {
        activity.onSignInResult(activity.pendingAccountYid, 0);
    }

    @Override
    public final void onAuthError(int statusCode, String message) {
        // On error the progress is dismissed and linkingManager released before deciding what to
        // show.
        activity.dismissProgress();
        activity.linkingManager = null;
        // Status 200 leads to the session-expired dialog; any other status shows a generic service
        // error toast.
        if (statusCode == 200) {
            activity.showSessionExpiredDialog(activity.pendingAccountYid);
        } else {
            activity.showErrorToast(1, false);
        }
    }
}
