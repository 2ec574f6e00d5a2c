/*
 * Builds the fragment's arguments in its no-argument constructor from the current session's user
 * id, stored under EXTRA_USER_ID. With no session, the id is stored as null.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.fragment.FindFriendsContactsPageFragment;

/**
 * The find friends page of the sidebar home: the app's find friends page of the phone's contacts,
 * for the signed-in user.
 */
public class FlickrFindFriendsFragment extends FindFriendsContactsPageFragment {

    public FlickrFindFriendsFragment() {
        FlickrSession account = AuthManager.getInstance(FlickrApplication.getInstance()).getSession();
        Bundle args = new Bundle();
        // The session is read once, at construction, so signing in later does not change these
        // arguments.
        args.putString("EXTRA_USER_ID", account != null ? account.getUserId() : null);
        setArguments(args);
    }
}
