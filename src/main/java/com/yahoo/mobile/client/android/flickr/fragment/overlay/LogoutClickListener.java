/*
 * Logs the user out from the settings overlay, then opens the welcome screen and finishes the
 * current activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.WelcomeActivity;

final class LogoutClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    LogoutClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        Activity activity = fragment.getActivity();
        if (activity != null) {

            fragment.logout();

            fragment.startActivity(new Intent(activity, WelcomeActivity.class));
            // Finishing the activity removes it from the back stack, so Back from the welcome
            // screen does not return to it.
            activity.finish();
        }
    }

}
