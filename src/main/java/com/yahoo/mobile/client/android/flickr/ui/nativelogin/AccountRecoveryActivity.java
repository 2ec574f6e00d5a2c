/*
 * Web activity that starts at the string resource native_login_recovery_url.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

/** Yahoo's page to get back into an account. */
public class AccountRecoveryActivity extends YahooWebActivity {
    @Override
    protected String getStartUrl() {
        return getString(com.yahoo.mobile.client.android.flickr.R.string.native_login_recovery_url);
    }
}
