/*
 * Preference click handler that starts FindFriendsActivity from the settings activity it holds.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;
import android.preference.Preference;

/**
 * The find-friends entry of the settings opens the find friends screen.
 */
final class FindFriendsClickListener implements Preference.OnPreferenceClickListener {
    private FlickrPreferenceActivity activity;

    FindFriendsClickListener(FlickrPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, FindFriendsActivity.class));
        // True reports the click as handled, so the preference does nothing more with it.
        return true;
    }
}
