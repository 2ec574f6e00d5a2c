/*
 * Cache callback for one getEntry miss. It removes its PendingLoad from the adapter's set and, if
 * the load succeeded, tells observers that the position it was created for was updated.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonLoadListener implements ResultListener {
    private PendingLoad entry;
    private int position;
    private PersonListAdapter scope;

    PersonLoadListener(PersonListAdapter scope, PendingLoad entry, int position) {
        this.scope = scope;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public final void onResult(Object result, int resultCode) {
        FlickrPerson person = (FlickrPerson) result;
        scope.pendingLoads.remove(entry);
        // A nonzero code or a null person sends no notification.
        if (resultCode != 0 || person == null) {
            // ignore
        } else {
            this.scope.notifyObservers(false, position, 1, ChangeKind.UPDATED);
        }
    }
}
