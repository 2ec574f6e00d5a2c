/*
 * Delivers a fetched person to a ProfileHeaderFragment. For refresh fetches, it also invalidates
 * that user's follower and public contact loaders so they reload.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.annotation.Nullable;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonFetchCallback implements ResultListener {

    private ProfileHeaderFragment fragment;
    private boolean refresh;

    PersonFetchCallback(ProfileHeaderFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void onResult(@Nullable Object result, int pos) {
        FlickrPerson person = (FlickrPerson) result;
        // Does nothing once the fragment is detached (onDetach nulls session) or has no activity,
        // so views are never bound after teardown.
        if (fragment.session != null && fragment.getActivity() != null) {
            fragment.setPerson(person);
            if (refresh) {
                fragment.session.followersLoader.invalidate(fragment.userId);
                fragment.session.publicContactsLoader.invalidate(fragment.userId);
            }
        }
    }
}
