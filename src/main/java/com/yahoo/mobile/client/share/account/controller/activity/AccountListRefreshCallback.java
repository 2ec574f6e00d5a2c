/*
 * Receives a reload of linked accounts for AccountInfoActivity. It applies the list and hides the
 * loading indicator, or hides it and reports the failure. Unlike the first-load callback, it
 * leaves mailboxesFetched unchanged.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountListListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

final class AccountListRefreshCallback implements AccountListListener {

    private AccountInfoActivity activity;

    AccountListRefreshCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(List<LinkedAccount> linkedAccounts) {
        activity.setLinkedAccounts(linkedAccounts);
        activity.hideLoading();
    }

    @Override
    public final void onError(int resultCode) {
        // Loading is hidden before the error is shown, so the indicator does not stay up behind
        // the error.
        activity.hideLoading();
        activity.showUnlinkError(resultCode, true);
    }
}
