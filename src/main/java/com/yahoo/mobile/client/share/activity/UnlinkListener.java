/*
 * Callback for unlinking: in both cases the fragment's progress is dismissed first. Success
 * refreshes the list with the returned one for the fragment's account; failure keeps the current
 * list and shows an unlink error toast.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountListListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * A linked account was unlinked from the details page's account, or could not be.
 */
final class UnlinkListener implements AccountListListener {

    private final ManageAccountsDetailsFragment fragment;

    UnlinkListener(ManageAccountsDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(List<LinkedAccount> accountList) {
        fragment.dismissProgress();
        fragment.updateLinkedAccounts(fragment.account.getAccountId(), accountList);
    }

    @Override
    public final void onError(int resultCode) {
        fragment.dismissProgress();
        // Only hosts implementing ManageAccountsListener get the toast; code 0 maps to type 0 and
        // any other to 1, with unlink true.
        if (fragment.getActivity() instanceof ManageAccountsListener) {
            ((ManageAccountsListener) fragment.getActivity()).showErrorToast(resultCode == 0 ? 0 : 1, true);
        }
    }
}
