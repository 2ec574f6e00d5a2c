/*
 * Loads one account by yid in the background for ManageAccountsListActivity. It shows progress
 * before the load. Afterwards it marks a refresh as pending, completes the toggle and hides
 * progress.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountInfo;

final class AccountLoadTask extends AsyncTask<String, Void, AccountInfo>
{
    private ManageAccountsListActivity activity;
    
    private AccountLoadTask( ManageAccountsListActivity activity )
    {
        this.activity = activity;
    }
    
    AccountLoadTask( ManageAccountsListActivity activity, byte unused )
    {
        this( activity );
    }
    
    @Override
    protected final AccountInfo doInBackground( String... yids )
    {
        // Only the first yid passed to execute is used.
        return activity.accountManager.getAccount( yids[ 0 ] );
    }
    
    @Override
    protected final void onPostExecute( AccountInfo account )
    {
        activity.pendingRefresh = true;
        
        // A pending toggle that already exists is kept. Only when there is none is one built from
        // the loaded account, with a null token.
        if ( activity.pendingToggle == null )
        {
            activity.pendingToggle = new AccountWithToken( account, null );
        }
        
        activity.completeToggle( account );
        activity.hideProgress();
        
        // Cleared last, after completeToggle and hideProgress have run.
        activity.savedAccountYid = null;
    }
    
    @Override
    protected final void onPreExecute()
    {
        // Show progress while the account is loading.
        activity.showProgress();
    }
}
