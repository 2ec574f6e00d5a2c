/*
 * Cancel listener for an SSO dialog. Cancelling the dialog cancels the activity's pending sign-in.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.DialogInterface;

final class SsoCancelListener implements DialogInterface.OnCancelListener
{
    private SSOActivity activity;
    
    SsoCancelListener( SSOActivity activity )
    {
        this.activity = activity;    
    }

    @Override
    public final void onCancel( DialogInterface dialog )
    {
        activity.pendingSignIn.cancel();
    }
}
