package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ChangeCallback;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.List;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Change listener that RemoveAccountClickListener registers before a removal. On its update it
 * unregisters itself. If the activity is not finishing, it logs success and removes the row on the
 * UI thread. It also switches to the first listed account when no active account is left.
 */
final class RemoveAccountCallback extends ChangeCallback
{
    /**
     * Kept so that RemoveAccountRefreshRunnable can reach the activity and the row position.
     */
    final RemoveAccountClickListener clickListener;
    
    RemoveAccountCallback( RemoveAccountClickListener clickListener )
    {
        this.clickListener = clickListener;
    }
    
    @Override
    protected final void onUpdate( int flags )
    {
        ( (AccountManager2)clickListener.activity.accountManager ).removeListener( this );
        
        // Only update the UI while the activity is not finishing.
        if ( ! clickListener.activity.isFinishing() )
        {
            AnalyticsParams params = new AnalyticsParams();
            params.put( "success", true );
            EventLogger.logEvent( "asdk_manage_accounts_remove_account",
                    true, params );
            
            // runOnUiThread runs the row removal immediately if already on the UI thread, and
            // otherwise queues it there, where adapter changes must happen.
            clickListener.activity.runOnUiThread( new RemoveAccountRefreshRunnable( this ) );
            
            // If no current account is left, switch to the first account in the list.
            if ( ValueUtils.isEmpty( clickListener.activity.accountManager.getActiveYid() ) )
            {
                // The switch target is the navigator's first account. If that list is empty, there
                // is still no active account.
                List<AccountInfo> accounts = clickListener.activity.navigator.getAccounts();
                if ( ! accounts.isEmpty() )
                {
                    clickListener.activity.startAccountSwitch( accounts.get( 0 ) );
                }
            }
            
        }
    }
}
