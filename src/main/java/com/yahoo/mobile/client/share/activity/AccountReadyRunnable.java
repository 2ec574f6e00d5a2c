/*
 * Runs once a sign-in finishes and passes the new account's token to the sign-in callback held by
 * the account manager, but only when the intent that started the screen carried notify_listener
 * set to true.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AuthCallback;

/**
 * Hands the token of the account just signed in to the app's sign-in callback, when the caller
 * asked to be told ("notify_listener").
 */
final class AccountReadyRunnable implements Runnable {

    private final LoginActivity activity;
    private final String token;

    AccountReadyRunnable(LoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        // The callback is looked up when the runnable runs, not when it is built, so whichever
        // callback is registered at that moment gets the token.
        AuthCallback callback = ((AccountManager2) AccountManager2.getInstance(activity)).getSignInCallback();
        // A missing extra counts as false, so callers must ask for the notice.
        if (callback != null && activity.getIntent().getBooleanExtra("notify_listener", false)) {
            callback.onToken(token);
        }
    }
}
