/*
 * Prefers the person cache's entry for the owner's nsid and otherwise falls back to the owner
 * object the photo carries. A null owner, or one without an nsid, is returned as it is, since
 * there is no key to look up.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Finds the fullest known record of a photo's owner: the cached person when there is one, else
 * the owner as the photo carries it.
 */
final class PublisherLookup {

    private PublisherLookup() {
    }

    static FlickrPerson find(FlickrDataHub data, FlickrPerson owner) {
        if (owner == null || owner.getNsid() == null) {
            return owner;
        }
        FlickrPerson cached = data.personInfoCache.getCachedPerson(owner.getNsid());
        return cached != null ? cached : owner;
    }
}
