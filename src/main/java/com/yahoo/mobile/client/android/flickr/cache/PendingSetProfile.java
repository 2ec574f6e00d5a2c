/*
 * Queued profile edit: pairs an entry id with the FlickrProfile whose fields
 * PendingSetProfileTable stores as columns.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

public final class PendingSetProfile extends PendingEntry {
    
    final FlickrProfile profile;
    
    PendingSetProfile(long entryId, FlickrProfile profile) {
        super(entryId);
        this.profile = profile;
    }
}
