/*
 * Collects the account manager, its API client, session details and callback that the SignOutTask
 * constructor reads straight from these fields. Any field left unset stays null, and a null
 * userId, token or request makes the task report an error without sending a request.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.SignOutRequest;

public final class SignOutTaskBuilder {

    String sessionToken;
    String userId;
    AccountActionCallback callback;
    SignOutRequest requestSigner;

    AccountHttpClient requestSender;
    AccountManager2 accountStore;

    public SignOutTaskBuilder(final AccountManager2 accountStore) {
        // The API client is taken from the manager once, when the builder is created.
        this.requestSender = accountStore.getApiClient();
        this.accountStore = accountStore;
    }

    public final SignOutTaskBuilder withSession(final String userId, final String sessionToken,
            final SignOutRequest signOutRequestSigner) {
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.requestSigner = signOutRequestSigner;
        return this;
    }

    public final SignOutTaskBuilder withCallback(final AccountActionCallback callback) {
        this.callback = callback;
        return this;
    }

}
