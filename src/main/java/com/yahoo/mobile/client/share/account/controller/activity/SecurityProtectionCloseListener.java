/*
 * Click handler that finishes SecurityProtectionActivity, closing that screen from whatever view
 * it is set on.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

final class SecurityProtectionCloseListener implements View.OnClickListener
{
    private SecurityProtectionActivity activity;
    
    SecurityProtectionCloseListener( SecurityProtectionActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick( View v )
    {
        activity.finish();
    }
}
