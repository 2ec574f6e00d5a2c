/*
 * Click handler on the sign-out control that calls the settings fragment's performSignOut.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class SignOutListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    SignOutListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.performSignOut();
    }
}
