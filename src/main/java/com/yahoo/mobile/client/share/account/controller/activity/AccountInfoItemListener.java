package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * Callbacks for taps in the account info list.
 */
public interface AccountInfoItemListener {

    /**
     * User tapped on an account info item.
     *
     * @param type the account info item type
     * @param identifier the identifier for this account info item
     */
    void onItemTapped(String type, String identifier);

    /**
     * User wants to remove their Yahoo account
     */
    void onRemoveAccount();

    /**
     * User selected a linked account
     */
    void onAccountSelected(LinkedAccount account);
}
