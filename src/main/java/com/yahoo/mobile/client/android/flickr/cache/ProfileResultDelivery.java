package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

/**
 * Notifies a ResultListener with a profile result, allowing us to post to a
 * Handler
 */
final class ProfileResultDelivery implements Runnable {
    private ResultListener listener;
    private FlickrProfile profile;
    private int resultCode;

    ProfileResultDelivery(ProfileResponseHandler prh, ResultListener prl, FlickrProfile report, int rc) {
        listener = prl;
        profile = report;
        resultCode = rc;
    }

    @Override
    public final void run() {
        // The profile may be null when resultCode is nonzero.
        listener.onResult(profile, resultCode);
    }
}
