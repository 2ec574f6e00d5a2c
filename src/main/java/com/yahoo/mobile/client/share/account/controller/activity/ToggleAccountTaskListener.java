package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountCallback;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;

import java.util.List;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Handles the end of an enable or disable task for one account.
 */
final class ToggleAccountTaskListener extends AccountCallback
{
    private ManageAccountsListActivity activity;
    private int position;
    private AccountInfo account;
    private String yid;
    
    ToggleAccountTaskListener( ManageAccountsListActivity activity, int position,
            AccountInfo account, String yid )
    {
        this.activity = activity;
        this.position = position;
        this.account = account;
        this.yid = yid;
    }
    
    @Override
    public final void onCancel()
    {
        // Even though we didn't successfully complete the task, we still want to
        // make sure the UI gets refreshed after this call.
        activity.adapter.notifyItemChanged( position );
        
        AnalyticsParams params = new AnalyticsParams();
        // The logged "enable" value is the opposite of the account's current state, that is, the
        // state that was requested.
        params.put( "enable", ! account.isEnabled() );
        params.put( "success", false );
        params.put( "reason", "cancelled" );
        EventLogger.logEvent( "asdk_manage_accounts_toggle",
                true, params );
    }
    
    @Override
    public final void onComplete()
    {
        // The toggle is saved before the pending toggle is cleared.
        activity.saveAccountToggle();
        activity.clearPendingToggle();

        // If the toggled account has the given yid, switch to the first one on the list.
        if ( account.getYid().equals( this.yid ) )
        {
            List<AccountInfo> accounts = activity.navigator.getAccounts();
            // With an empty list no switch is started.
            if ( ! accounts.isEmpty() )
            {
                activity.startAccountSwitch( accounts.get( 0 ) );
            }
        }
    }
}
