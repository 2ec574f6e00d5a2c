/*
 * Binds a loaded person into the about overlay. When the callback was built for a reload, it also
 * invalidates that user's followers and public contacts loaders.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonLoadedCallback implements ResultListener {

    private ProfileAboutOverlayFragment fragment;
    private boolean reload;

    PersonLoadedCallback(final ProfileAboutOverlayFragment fragment,
                         final boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public final void onResult(final Object result, final int sourceType) {
        FlickrPerson person = (FlickrPerson) result;
        // Results that arrive after the fragment has lost its data store or its activity are
        // dropped.
        if (fragment.dataStore == null || fragment.getActivity() == null) {
            return;
        }
        // Only a sourceType of 0 binds the person; other values leave the overlay unchanged.
        if (sourceType == 0) {
            fragment.bindProfile(person);
            if (reload) {
                fragment.dataStore.followersLoader.invalidate(fragment.userId);
                fragment.dataStore.publicContactsLoader.invalidate(fragment.userId);
            }
        }
    }
}
