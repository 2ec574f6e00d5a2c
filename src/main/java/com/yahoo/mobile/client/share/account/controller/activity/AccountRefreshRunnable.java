/*
 * Runnable that starts an AccountRefreshTask for the stored account each time it runs, so the
 * profile fetch happens off the calling thread.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;

final class AccountRefreshRunnable implements Runnable
{
    private AccountInfo account;
    
    AccountRefreshRunnable( MemberCenterWebActivity activity, AccountInfo account )
    {
        this.account = account;
    }
    
    @Override
    public final void run()
    {
        // A new task is created on every run, because an AsyncTask instance can execute only once.
        new AccountRefreshTask( this ).execute( this.account );
    }
}
