package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountSession;

/**
 * The manage accounts screen as its pages see it.
 */
public interface ManageAccountsListener {

    /** Shows the page of the given account. */
    void showAccount(String accountYId);

    /** The user wants to change the avatar of the given signed-in account. */
    void setAccountSession(AccountSession session);

    /** @return whether the given account is the one shown */
    boolean isActiveAccount(String name);

    /** @return whether the user may edit the profile (nickname, avatar) */
    boolean isEditProfileEnabled();

    /**
     * @param type   0 for no network, 1 or 2 for an error of the service
     * @param unlink whether the error comes from unlinking an account
     */
    void showErrorToast(int type, boolean unlink);
}
