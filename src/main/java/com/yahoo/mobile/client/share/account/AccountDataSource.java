package com.yahoo.mobile.client.share.account;

import android.app.Activity;

import java.util.List;

/**
 * Supplies accounts and switching actions to account UI.
 */
public interface AccountDataSource {

    List<AccountInfo> getAccountList();

    void refreshAccounts(Activity activity);

    void switchAccount(Activity activity, AccountInfo account);

    /**
     * Like switchAccount, but reports the outcome to the callback.
     */
    void switchAccountWithCallback(Activity activity,
                                   AccountInfo account,
                                   ResultCallback callback);

    void showAccounts(Activity activity);

    void signIn(Activity activity, String yid);

    String getPrimaryYid();

    /**
     * @return the accounts, the current one first
     */
    List<AccountInfo> getAccounts();

    /**
     * @return the name of the current account
     */
    String getCurrentAccountName();

    /**
     * @return the name of the active account (same as {@link #getCurrentAccountName()})
     */
    String getActiveAccountName();

    /**
     * Switches to the account, signing it in if needed, and reports to the callback.
     */
    void signIn(Activity activity, AccountInfo account, AccountActionCallback callback);

    void showSignIn(Activity activity);

    void showManageAccounts(Activity activity);

    void showAccount(Activity activity, AccountInfo account);

    void showAccountInfo(Activity activity, String yid);
}
