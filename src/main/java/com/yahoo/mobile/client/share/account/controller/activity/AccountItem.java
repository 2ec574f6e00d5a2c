/*
 * Wraps one AccountInfo for AccountListAdapter and keeps it as an AccountSession.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountSession;

/**
 * Holds one account shown by {@link AccountListAdapter}.
 */
public final class AccountItem
{
    AccountSession accountInfo;
    
    AccountItem (AccountInfo accountInfo)
    {
        // The cast throws ClassCastException if the given AccountInfo is not an AccountSession.
        this.accountInfo = (AccountSession) accountInfo;
    }
}
