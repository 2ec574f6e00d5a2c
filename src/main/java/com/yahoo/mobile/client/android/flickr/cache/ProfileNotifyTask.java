/*
 * Pairs a ProfileListener with a FlickrProfile in a Runnable for ProfileSyncManager to post. The
 * manager passed to the constructor is not kept, and running the task does nothing beyond its
 * empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

final class ProfileNotifyTask
        implements Runnable {
    private ProfileListener listener;
    private FlickrProfile profile;

    ProfileNotifyTask(final ProfileSyncManager profileSyncManager,
                       final ProfileListener profileListener,
                       final FlickrProfile flickrProfile) {
        this.listener = profileListener;
        this.profile = flickrProfile;
    }

    /**
     * Nothing is delivered; the stored listener and profile are never read.
     */
    @Override
    public final void run() {
    }
}
