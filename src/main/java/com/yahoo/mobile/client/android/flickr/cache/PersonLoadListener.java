/*
 * Finishes one person lookup for a given prefix. It first removes the prefix from the cache's
 * pending collection, then stores the nsid when the lookup succeeded, and finally posts a
 * PersonDelivery to the cache's handler for every listener in its own PendingPersons. The listener
 * set is the one captured when the lookup was started.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

final class PersonLoadListener implements ResultCallback {
    private PersonLookupCache cache;
    private String lookupPrefix;
    private PendingPersons pend;

    PersonLoadListener(PersonLookupCache cache, String lookupPrefix,
            PendingPersons pend) {
        this.cache = cache;
        this.lookupPrefix = lookupPrefix;
        this.pend = pend;
    }

    @Override
    public final void onResult(Object results_obj, FlickrCursor cursor, Date createdAt, int status) {
        FlickrPerson person = (FlickrPerson) results_obj;
        // this is no longer being put on the network
        cache.pending.remove(lookupPrefix);

        String nsid = null;
        if (person != null) {
            nsid = person.getNsid();
        }

        // store the entry only for a successful result
        if (status == 0 && person != null) {
            cache.storeResult(createdAt, lookupPrefix, nsid);
        }

        // queue up the result in the looper
        for (GroupResultListener listener : pend.listeners) {
            cache.handler.post(new PersonDelivery(this, listener, nsid, status));
        }
    }
}
