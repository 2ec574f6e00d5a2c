/*
 * Contract that the manage-accounts screen fulfils for its details pages. Account actions arrive
 * by the account's id, and a settings change carries a callback for its outcome. The hidden and
 * shown calls come in pairs around an edit.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.SettingsCallback;
import com.yahoo.mobile.client.share.account.model.AccountSettings;

/**
 * The screen that hosts the details pages of the accounts; the pages hand the user's actions to
 * it.
 */
public interface DetailsActionable {

    void onAccountKeyTapped(String accountYId);

    void updateAccountSettings(AccountSession account, AccountSettings settings, SettingsCallback callback);

    void onSwitchAccount(String accountYId);

    void onRemoveAccount(String accountYId);

    /** A page is being edited: the accounts may not be swiped. */
    void onAccountsHidden();

    /** Editing ended: the accounts may be swiped again. */
    void onAccountsShown();
}
