/*
 * Privacy settings screen; it inflates its preferences after the base class has checked the
 * session and bound the per-user preference store.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.android.flickr.R;

public class PrivacyPreferenceFragment extends FlickrBasePreferenceFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_privacy);
    }
}
