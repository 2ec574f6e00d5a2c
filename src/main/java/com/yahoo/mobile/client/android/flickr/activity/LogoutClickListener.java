/*
 * Preference click handler that signs the user out in a fixed order, then replaces the settings
 * with the welcome screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;
import android.preference.Preference;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.push.PushRegistrar;

/**
 * The sign-out entry of the settings: push is turned off, the session cleared, and the welcome
 * screen replaces the settings.
 */
final class LogoutClickListener implements Preference.OnPreferenceClickListener {
    private FlickrPreferenceActivity activity;
    private AuthManager authManager;

    LogoutClickListener(FlickrPreferenceActivity activity, AuthManager authManager) {
        this.activity = activity;
        this.authManager = authManager;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Push unregistration runs before logout, so it runs while the session is still in place.
        PushRegistrar.unregister(activity);
        authManager.logout();
        AnalyticsTracker.logSignedOut();
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        // Finishing removes the settings from the back stack, so back from the welcome screen does
        // not return to a signed-out settings page.
        activity.finish();
        return true;
    }
}
