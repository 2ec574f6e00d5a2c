/*
 * Shows the account key screen for the signed-in session's account when its view is clicked. The
 * account is looked up through the shared account manager by the session's provider id.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.share.account.AccountManager2;

final class AccountKeyClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;
    private FlickrSession account;

    AccountKeyClickListener(ProfileSettingsOverlayFragment fragment, FlickrSession account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public final void onClick(final View v) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the click does nothing.
        if (activity != null) {
            String providerId = this.account.getProviderId();
            AccountManager2.getInstance(activity).getAccount(providerId).showAccountKey(activity);
        }
    }

}
