/*
 * Callback for signing the active account out during a switch: on success the other account,
 * accountYId, starts signing in; on error the page returns to the active account and a service
 * error toast shows.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountActionCallback;

/**
 * The active account was signed out to switch to another: the other one signs in now.
 */
final class SwitchAccountListener implements AccountActionCallback {

    private final ManageAccountsActivity activity;
    /**
     * Name of the account that was active; used only to return to its page on error.
     */
    private final String activeUsername;
    private final String accountYId;

    SwitchAccountListener(ManageAccountsActivity activity, String activeUsername, String accountYId) {
        this.activity = activity;
        this.activeUsername = activeUsername;
        this.accountYId = accountYId;
    }

    @Override
    public final void onSuccess() {
        activity.startSignIn(accountYId);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // The active account stays signed in; the switch doesn't happen.
        activity.showAccount(activeUsername);
        activity.showErrorToast(1, false);
    }
}
