/*
 * Handles the app protection switch. It reports the checked state through onLoadingChanged and
 * logs it with the device lock state. It unchecks the switch when the device is not secure. It
 * then shows or hides the timeout options depending on whether screen lock is enabled.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.widget.CompoundButton;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class AppSecurityToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private SecuritySettingsFragment fragment;

    AppSecurityToggleListener( SecuritySettingsFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        fragment.callback.onLoadingChanged( isChecked );

        boolean deviceLock = fragment.securitySettings.isDeviceSecure();
        
        AnalyticsParams params = new AnalyticsParams();
        params.put( "enabled", isChecked );
        params.put( "device_lock", deviceLock );
        EventLogger.logEvent( "asdk_app_security", true, params );
        
        // As with the account switch, having no device lock forces this switch off.
        if ( !deviceLock )
        {
            fragment.appProtectionSwitch.setChecked( false );
        }

        // Runs after any revert above, so the timeout options follow the final screen-lock
        // setting.
        fragment.updateTimeoutVisibility(
        		fragment.securitySettings.isScreenLockEnabled() );
    }
}
