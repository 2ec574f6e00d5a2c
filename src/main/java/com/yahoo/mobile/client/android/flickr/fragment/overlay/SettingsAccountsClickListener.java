/*
 * Opens the account switcher from the settings overlay. It launches the switcher for a result, so
 * the fragment's onActivityResult receives the outcome under request code 1009.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yahoo.mobile.client.share.account.builder.AccountSwitcherIntentBuilder;

final class SettingsAccountsClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    SettingsAccountsClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new AccountSwitcherIntentBuilder(activity).getIntent();

            // The request code 1009 must match the value the fragment's result handling checks
            // for.
            fragment.startActivityForResult(intent, 1009);
        }
    }

}
