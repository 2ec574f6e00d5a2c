/*
 * Handles the account protection switch of SecuritySettingsFragment. It reports the new state to
 * the fragment callback and logs the change together with whether the device is secure. If the
 * device is not secure, it turns the switch back off.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.widget.CompoundButton;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class AccountSecurityToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private SecuritySettingsFragment fragment;
    
    AccountSecurityToggleListener( SecuritySettingsFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        // Only act while the switch is shown.
        if (fragment.accountProtectionSwitch.isShown()) {
        	fragment.callback.onVisibilityChanged( isChecked );
        	
        	boolean deviceLock = fragment.securitySettings.isDeviceSecure();
        	
        	AnalyticsParams params = new AnalyticsParams();
        	// The log records the requested state, even when the switch is about to be reverted
        	// below.
        	params.put( "enabled", isChecked );
        	params.put( "device_lock", deviceLock );
        	EventLogger.logEvent( "asdk_account_security", true, params );
        	
        	if ( !deviceLock )
        	{
        		// Without a device lock, the switch cannot stay on. This setChecked(false) reaches
        		// this listener again, with isChecked false.
        		fragment.accountProtectionSwitch.setChecked( false );
        	}
        }
    }
}
