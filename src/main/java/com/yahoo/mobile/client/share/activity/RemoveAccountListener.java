/*
 * Callback for removing an account: on success ManageAccountsActivity drops the page of the stored
 * id; on error a service error toast of type 1 shows, not marked as an unlink.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountActionCallback;

/**
 * The account was signed out of the app: its page goes.
 */
final class RemoveAccountListener implements AccountActionCallback {

    private final ManageAccountsActivity activity;
    /**
     * Kept from the request, since onSuccess receives no id.
     */
    private final String accountYId;

    RemoveAccountListener(ManageAccountsActivity activity, String accountYId) {
        this.activity = activity;
        this.accountYId = accountYId;
    }

    @Override
    public final void onSuccess() {
        activity.onAccountRemoved(accountYId);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        activity.showErrorToast(1, false);
    }
}
