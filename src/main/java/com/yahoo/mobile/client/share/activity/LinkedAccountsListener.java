/*
 * Callback that passes the result of a linked-account list request to the owning details fragment,
 * always keyed by that fragment's current account id. On failure it replaces the list with an
 * empty one and, if the host activity implements ManageAccountsListener, shows an error toast.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountListListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The linked accounts of the details page's account were fetched, or could not be.
 */
final class LinkedAccountsListener implements AccountListListener {

    /**
     * Fragment that is updated; both callbacks read fragment.account, so it must be set before
     * either runs.
     */
    private final ManageAccountsDetailsFragment fragment;

    LinkedAccountsListener(ManageAccountsDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(List<LinkedAccount> accountList) {
        fragment.updateLinkedAccounts(fragment.account.getAccountId(), accountList);
    }

    @Override
    public final void onError(int resultCode) {
        // An empty list replaces any earlier entries, so the page shows no linked accounts after a
        // failed fetch.
        fragment.updateLinkedAccounts(fragment.account.getAccountId(), new ArrayList<LinkedAccount>());
        // Result code 0 maps to toast type 0 and any other code to type 1; unlink is false because
        // this is a fetch.
        if (fragment.getActivity() instanceof ManageAccountsListener) {
            ((ManageAccountsListener) fragment.getActivity()).showErrorToast(resultCode == 0 ? 0 : 1, false);
        }
    }
}
