/*
 * Callback that exists only to satisfy ResultListener for owner loads. It holds no state, so it
 * behaves the same for every result.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Receives the photo owners that {@link FlickrPhotoPagerAdapter} asks the person cache for. The
 * load only fills the cache, so the result itself is not used; the adapter argument is not kept.
 */
final class MembershipListener implements ResultListener<FlickrPerson> {

    MembershipListener(FlickrPhotoPagerAdapter adapter) {
    }

    @Override
    public final void onResult(FlickrPerson person, int errorCode) {
        // nothing to do: the person cache keeps the loaded owner
    }
}
