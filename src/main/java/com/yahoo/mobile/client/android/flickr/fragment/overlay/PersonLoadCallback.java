/*
 * Passes a loaded person to the about fragment's adapter when the load reports status 0.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Callback to handle the loading of person data.
 */
final class PersonLoadCallback implements ResultListener {

    private ProfileAboutFragment fragment;

    PersonLoadCallback(final ProfileAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final Object results, final int status) {
        FlickrPerson person = (FlickrPerson) results;
        // Any nonzero status is ignored, and the person is passed on even if it is null.
        if (status == 0) {
            fragment.adapter.setPerson(person);
        }
    }

}
