/*
 * A preference screen that hosts a PrivacyPreferenceFragment and uses the privacy header string as
 * its action bar title.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Settings screen for the signed-in user's privacy and safety defaults, shown by a
 * PrivacyPreferenceFragment.
 */
public class PrivacyPreferenceActivity extends FlickrBasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content makes the fragment the whole screen body.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrivacyPreferenceFragment()).commit();
    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.preference_privacy_header);
    }
}
