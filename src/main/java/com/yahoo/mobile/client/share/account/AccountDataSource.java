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
}
