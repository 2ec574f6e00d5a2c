/*
 * Runnable that shows a message dialog for SSOActivity, using text captured at construction.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class SsoPromptRunnable implements Runnable
{
    private SSOActivity activity;
    private String message;
    
    SsoPromptRunnable( SSOActivity activity, String message )
    {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public final void run()
    {
        AccountDialogs.showMessageDialog( activity, message );
    }
}
