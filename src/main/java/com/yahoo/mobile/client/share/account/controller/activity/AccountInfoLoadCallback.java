/*
 * Handles the result of loading the account-info groups for AccountInfoActivity. On success it
 * hides loading and fills the adapter, then starts the linked-account load once. An empty group
 * list is shown as an error dialog whose button finishes the activity.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.GroupsCallback;
import com.yahoo.mobile.client.share.account.model.AccountInfoResult;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

final class AccountInfoLoadCallback implements GroupsCallback {

    private AccountInfoActivity activity;

    AccountInfoLoadCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AccountInfoResult result) {
        activity.hideLoading();
        // An empty group list counts as a failure even though the request succeeded.
        if (!result.getGroups().isEmpty()) {
            activity.avatarFragment.refreshViews();
            activity.adapter.setAccountData(result.getGroups(), result.getFeatures());

            // mailboxesFetched is set by AccountListLoadCallback on success, so linked accounts
            // are loaded once, not on every refresh of the groups.
            if (activity.showLinkedMailboxes && !activity.mailboxesFetched) {
                activity.loadLinkedAccounts();
            }
        } else if (!activity.isFinishing()) {
            String error = AccountUtils.getErrorMessage(activity, 2999);
            AccountDialogs.showMessageDialogWithAction(activity, error);
        }
    }

    @Override
    public final void onError(int resultCode, String errorMessage) {
        activity.handleFetchError(resultCode, errorMessage);
    }
}
