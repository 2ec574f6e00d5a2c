/*
 * Receives the first load of linked accounts for AccountInfoActivity, hands the list to the
 * activity, and sends any failure to showUnlinkError.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountListListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

final class AccountListLoadCallback implements AccountListListener {

    private AccountInfoActivity activity;

    AccountListLoadCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(List<LinkedAccount> linkedAccounts) {
        // Setting this flag before the list is applied stops AccountInfoLoadCallback from starting
        // another linked-account load.
        activity.mailboxesFetched = true;
        activity.setLinkedAccounts(linkedAccounts);
    }

    @Override
    public final void onError(int resultCode) {
        activity.showUnlinkError(resultCode, false);
    }
}
