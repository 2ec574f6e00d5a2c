package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

public interface ProfileListener {

    // called when a queued profile finished syncing, with the network result code
    void onSyncComplete(FlickrProfile profile, int result);
}
