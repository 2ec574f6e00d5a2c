/*
 * Receives the sign-in outcome for the launch screen. A non-null nonce from either onToken or
 * onRedirect goes on to signIn. A null nonce records a sign-in failure with a code in the shared
 * params map and shows the generic auth error.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ListMode;
import com.yahoo.mobile.client.share.account.AuthCallback;

import java.util.HashMap;

final class LaunchAuthCallback implements AuthCallback {
    private LaunchActivity activity;
    private HashMap params;

    LaunchAuthCallback(LaunchActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onToken(String nonce) {
        if (nonce != null) {
            this.activity.signIn(nonce);
            return;
        }
        // Error code 0 marks a missing token nonce, and code 1 in onRedirect marks a missing
        // redirect nonce. The same map is reused, so a later failure overwrites this key.
        this.params.put("error", "0");
        AnalyticsTracker.logSignInFailed(ListMode.first, this.params);
        LaunchActivity.showError(this.activity, R.string.flickr_auth_error);
    }

    @Override
    public final void onRedirect(String nonce) {
        if (nonce != null) {
            this.activity.signIn(nonce);
            return;
        }
        this.params.put("error", "1");
        AnalyticsTracker.logSignInFailed(ListMode.first, this.params);
        LaunchActivity.showError(this.activity, R.string.flickr_auth_error);
    }

    @Override
    public final void onAuthError(int errorCode, String message) {
        // An errorCode of 0 skips the failure log, but the message is still shown.
        if (errorCode != 0) {
            this.params.put("error", String.valueOf(errorCode));
            AnalyticsTracker.logSignInFailed(ListMode.first, this.params);
        }
        this.activity.showError(message);
    }
}
