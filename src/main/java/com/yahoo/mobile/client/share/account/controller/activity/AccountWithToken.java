/*
 * Immutable pair of an account and a ToggleCompletion token. The token may be null, as it is when
 * AccountLoadTask builds one.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * Pairs an account with an optional token.
 */
public final class AccountWithToken
{
    public final AccountInfo account;
    public final ToggleCompletion token;
    
    public AccountWithToken( AccountInfo account, ToggleCompletion token )
    {
        this.account = account;
        this.token = token;
    }
}
