/*
 * Base for settings fragments that binds the preferences to the signed-in user. onCreate looks up
 * the current session and closes the host activity if there is none. Otherwise it points the
 * PreferenceManager at that user's preference store, which it keeps as userState for subclasses.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

public class FlickrBasePreferenceFragment extends PreferenceFragment {

    private static final String TAG  = "FlickrBasePreferenceFragment";
    /**
     * Null when no session was found, because onCreate returns before assigning it.
     */
    protected AppPreferences userState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AuthManager authManager = AuthManager.getInstance(getActivity());
        final FlickrSession session = authManager.getSession();

        if (session == null) {
            // no signed-in session: close the screen
            getActivity().finish();
            return;
        }

        final PreferenceManager manager = getPreferenceManager();
        // Subclasses call super.onCreate before addPreferencesFromResource, so the preferences
        // they inflate read and write this user's named file rather than the default one.
        if (manager != null) {
            userState = ProfileStoreRegistry.getStore(getActivity(), session.getUserId());
            // don't call before we check the session!
            manager.setSharedPreferencesName(ProfileStoreRegistry.getStore(getActivity(), session.getUserId()).getPreferencesName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_preference_holder, container, false);
    }
}
