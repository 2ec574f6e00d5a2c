/*
 * Runs when an AccountManager request finishes and, on success, notifies the listener registry
 * that the owning session reaches through its session manager.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * When the account operation succeeds, the session timer is refreshed with 0. A failure leaves the
 * timer as it was.
 */
final class AccountRemovalCallback implements AccountManagerCallback<Boolean> {
    /**
     * Used only to reach its sessionManager field.
     */
    private AccountSession owner;

    AccountRemovalCallback(AccountSession accountSession) {
        this.owner = accountSession;
    }

    @Override // android.accounts.AccountManagerCallback
    public final void run(AccountManagerFuture<Boolean> accountManagerFuture) {
        // getResult is called only for its exceptions; the Boolean it returns is not looked at, so
        // a false result still refreshes the timer.
        try {
            // getResult throws on cancel, IO or authenticator errors, which skips the timer
            // refresh.
            accountManagerFuture.getResult();
            this.owner.sessionManager.getListenerRegistry().notifyCallbacks(0);
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            e.getMessage();
        }
    }
}
