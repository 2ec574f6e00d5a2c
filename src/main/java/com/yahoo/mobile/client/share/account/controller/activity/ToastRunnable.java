/*
 * Runnable that shows the stored message as a long toast over SSOActivity; the text is fixed when
 * the runnable is created.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
    private SSOActivity activity;
    private String message;

    ToastRunnable( SSOActivity activity, String message )
    {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        Toast.makeText( activity, this.message, Toast.LENGTH_LONG ).show();
    }
}
