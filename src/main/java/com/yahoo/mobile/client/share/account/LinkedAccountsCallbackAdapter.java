/*
 * Bridges the generic LinkedAccountResultCallback to AccountListListener for one AccountSession.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * Stores the fetched linked accounts on the account and forwards
 * the result to the {@link AccountListListener}.
 */
final class LinkedAccountsCallbackAdapter implements LinkedAccountResultCallback {

    private AccountSession account;
    private AccountListListener listener;

    LinkedAccountsCallbackAdapter(AccountSession account, AccountListListener listener) {
        this.account = account;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        // The untyped result is cast to a list of LinkedAccount, so callers must supply that type
        // or a ClassCastException follows.
        List<LinkedAccount> linkedAccounts = (List<LinkedAccount>) result;
        // The list is stored on the session even when no listener is set.
        account.permissions = linkedAccounts;
        if (listener != null) {
            AccountListListener currentListener = listener;
            account.getUsername();
            currentListener.onSuccess(linkedAccounts);
        }
    }

    @Override
    public final void onError(int statusCode) {
        // Errors are only forwarded; the session's stored list is left as it was.
        if (listener != null) {
            listener.onError(statusCode);
        }
    }
}
