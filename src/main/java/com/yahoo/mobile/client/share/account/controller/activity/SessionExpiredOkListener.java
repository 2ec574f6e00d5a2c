package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * OK handler for the session-expired dialog. It closes the dialog and starts SSO again, passing
 * the pending account's username when a pending yid is set.
 */
final class SessionExpiredOkListener implements View.OnClickListener
{
    private SessionExpiredDialogRunnable runnable;
    private Dialog dialog;
    
    SessionExpiredOkListener( SessionExpiredDialogRunnable runnable, Dialog dialog )
    {
        this.runnable = runnable;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick( View v )
    {
        dialog.dismiss();

        // Use the pending account's username when there is a pending yid.
        if ( !ValueUtils.isEmpty( runnable.activity.pendingYid )) {
            AccountInfo pendingAccount = AccountManager2
                    .getInstance(runnable.activity)
                    .getAccount(runnable.activity.pendingYid);
            runnable.activity.doSso(pendingAccount.getUsername());
        } else {
            // In this branch pendingYid is null or empty, and that value goes to doSso unchanged.
            runnable.activity.doSso(runnable.activity.pendingYid);
        }
    }
}
