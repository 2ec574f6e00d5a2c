/*
 * Builds and shows a two-button session-expired dialog for SSOActivity. Cancel just closes it. OK
 * closes it and starts SSO again through SessionExpiredOkListener.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

final class SessionExpiredDialogRunnable implements Runnable
{
    /**
     * Read by SessionExpiredOkListener to reach the activity's pending yid and doSso.
     */
    final SSOActivity activity;
    
    SessionExpiredDialogRunnable( SSOActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        Dialog dialog = new Dialog( activity );
        
        DialogUtils.setupTwoButtonDialog(
                dialog,

                activity.getString( R.string.account_session_expired ),

                activity.getString( R.string.cancel ),
                new DialogDismissClickListener( this, dialog ),

                activity.getString( R.string.account_ok ),
                new SessionExpiredOkListener( this, dialog ));
        
        // Back or a tap outside also closes the dialog, and no SSO starts.
        dialog.setCancelable( true );
        dialog.setCanceledOnTouchOutside( true );
        dialog.show();
    }
}
