/*
 * Background task that fetches the profile of the account passed to execute. It returns nothing
 * and has no result callback.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountInfo;

final class AccountRefreshTask extends AsyncTask<AccountInfo, Void, Void>
{
    AccountRefreshTask( AccountRefreshRunnable runnable )
    {
    }
    
    @Override
    protected final Void doInBackground( AccountInfo... accounts )
    {
        // Only accounts[0] is used; any further arguments are ignored.
        accounts[ 0 ].fetchProfile();
        return null;
    }
}
