package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountInfo;

/**
 * This callback contains the actions that should be taken by the activity that uses the adapter.
 */
public interface ManageAccountsCallback
{
    /**
     * Called when an account has been selected.
     * 
     * @param account
     *            the selected account.
     */
    public void onAccountSelected( AccountInfo account );
    
    /**
     * Called when an action has been requested for an account.
     * 
     * @param action
     *            the action identifier
     * @param accountInfo
     *            the {@code AccountInfo} of the account.
     */
    public void onAccountAction( int action, AccountInfo accountInfo );
    
    /**
     * Called when an action that carries a result has been requested for an account.
     * 
     * @param action
     *            the action identifier
     * @param accountInfo
     *            the {@code AccountInfo} of the account
     * @param result
     *            the result passed along with the action
     */
    public void onAccountActionWithResult( int action, AccountInfo accountInfo,
            ToggleCompletion result );
    
    /**
     * Called when the add account item has been clicked.
     */
    public void onFlowDone();
    
    /**
     * A refresh action has been requested within the list.
     */
    public void onRefresh();
}
