/*
 * Saves the lock timeout chosen in a radio group and logs it in seconds.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.widget.RadioGroup;

import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.model.SessionTimeout;

import java.util.concurrent.TimeUnit;
import com.yahoo.mobile.client.share.account.util.EventLogger;

final class SecurityIntervalListener implements RadioGroup.OnCheckedChangeListener
{
    private SecuritySettingsFragment fragment;
    
    SecurityIntervalListener( SecuritySettingsFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged( RadioGroup radioGroup, int checkedId )
    {
        // The checked radio button's view id is mapped to a timeout by SessionTimeout.fromResId.
        fragment.securitySettings.setLockTimeout( SessionTimeout.fromResId( checkedId ) );
        
        // Milliseconds are converted to whole seconds by truncation; for example, 300000 ms logs
        // as 300 and 1500 ms logs as 1.
        long seconds = TimeUnit.MILLISECONDS.toSeconds( SessionTimeout.fromResId(
                checkedId ).getMillis() );
        
        AnalyticsParams params = new AnalyticsParams();
        params.put( "interval", seconds );
        EventLogger.logEvent( "asdk_change_security_setting_interval",
                true, params );
    }
}
