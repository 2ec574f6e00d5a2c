/*
 * Runnable that shows the network authentication dialog for SSOActivity when run.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

final class SsoFinishRunnable implements Runnable
{
    private SSOActivity activity;
    
    SsoFinishRunnable( SSOActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        AccountDialogs.showNetworkAuthDialog( activity );
    }
}
