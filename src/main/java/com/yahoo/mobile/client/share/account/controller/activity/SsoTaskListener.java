/*
 * Receives the end of an SSO sign-in action. On completion it calls onSignInComplete; on cancel it
 * clears the pending yid.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountCallback;

final class SsoTaskListener extends AccountCallback
{
    private SSOActivity activity;
    
    SsoTaskListener( SSOActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onComplete()
    {
        // A finishing activity gets no completion call.
        if ( ! activity.isFinishing() )
        {
            activity.onSignInComplete();
        }
    }
    
    @Override
    public final void onCancel()
    {
        // On cancel, clear the pending account.
        activity.pendingYid = null;
    }
}
