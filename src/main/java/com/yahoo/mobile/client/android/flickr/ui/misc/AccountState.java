/*
 * Static access to the account status kept by the application singleton; the private constructor
 * prevents instances.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * The stored account status: 0 for a new account, 1 once it has been used.
 */
final class AccountState {
    private AccountState() {
    }

    static int getAccountStatus() {
        return FlickrApplication.getInstance().getAccountStatus();
    }
}
