/*
 * Facebook sign-in callback for the share settings. On success it passes the access token to the
 * fragment to link the account under the service name "facebook".
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.ui.share.FacebookLoginHelper;

/** Facebook sign-in done: its token connects Facebook to the account. */
class ShareAuthCallback implements FacebookLoginHelper.LoginCallback {
    private final ShareSettingsFragment fragment;

    ShareAuthCallback(ShareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess(String accessToken) {
        fragment.connectAccount("facebook", accessToken);
    }

    /**
     * A failed sign-in leaves the screen unchanged and shows nothing.
     */
    @Override
    public void onLoginFailure() {
    }
}
