/*
 * Ends the removal action started by RemoveAccountClickListener. Both outcomes hide progress. A
 * cancel also unregisters the change listener, so no row is removed.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountCallback;
import com.yahoo.mobile.client.share.account.AccountManager2;

final class RemoveAccountTaskListener extends AccountCallback
{
    private RemoveAccountClickListener clickListener;
    
    RemoveAccountTaskListener( RemoveAccountClickListener clickListener )
    {
        this.clickListener = clickListener;
    }
    
    @Override
    public final void onComplete()
    {
        clickListener.activity.hideProgress();
    }
    
    @Override
    public final void onCancel()
    {
        // On completion the listener stays registered instead; RemoveAccountCallback removes
        // itself when its update arrives.
        clickListener.activity.hideProgress();
        ( (AccountManager2)clickListener.activity.accountManager ).removeListener(
                clickListener.activity.accountListener );
    }
}
