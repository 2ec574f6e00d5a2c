/*
 * Runnable that shows the airplane mode dialog for SSOActivity each time it runs.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class SsoStartRunnable implements Runnable
{
    private SSOActivity activity;
    
    SsoStartRunnable( SSOActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        AccountDialogs.showAirplaneModeDialog( activity );
    }
}
