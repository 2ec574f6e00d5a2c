/*
 * Web activity that starts at the string resource native_login_bind_url.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

/** Yahoo's sign-in page, for linking a Yahoo account to the Facebook sign-in. */
public class BindYahooActivity extends YahooWebActivity {
    @Override
    protected String getStartUrl() {
        return getString(com.yahoo.mobile.client.android.flickr.R.string.native_login_bind_url);
    }
}
