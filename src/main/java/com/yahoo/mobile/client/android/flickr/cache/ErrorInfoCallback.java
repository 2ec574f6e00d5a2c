/*
 * Handles the result of a GroupPoolAdder request. It clears the pending entry, and on status 0 it
 * refreshes the group and invalidates loaders. It then posts the result on the handler. Ids
 * returned inside any FlickrErrorInfo are treated as not added, so only the remaining ids have
 * their photo-group data invalidated. Watchers get the error array and the status; every active
 * sync listener gets only the status.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ErrorInfoCallback implements ResultCallback<FlickrErrorInfo[]> {
    private GroupPoolAdder manager;
    private Pair pendingKey;
    final String key;
    private List ids;
    private EntryWatchers callbacks;

    ErrorInfoCallback(GroupPoolAdder manager, Pair pendingKey, String key,
            List ids, EntryWatchers callbacks) {
        this.manager = manager;
        this.pendingKey = pendingKey;
        this.key = key;
        this.ids = ids;
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(FlickrErrorInfo[] result, FlickrCursor cursor, Date timestamp, int status) {
        // Removed first, whatever the status, so a new request for the same key can start while
        // notifications are still queued.
        this.manager.pendingRequests.remove(this.pendingKey);
        if (status == 0) {
            // Forced reload with a listener that ignores the result, done only to refresh the
            // cached group.
            this.manager.groupCache.getOrLoad(this.key, true, new NoOpResultListener(this));
            this.manager.groupPhotosLoader.invalidate(this.key);
            List ids = new ArrayList();
            if (result != null && result.length > 0) {
                for (FlickrErrorInfo errorInfo : result) {
                    ids.addAll(Arrays.asList(errorInfo.getIds()));
                }
            }
            // Example: ids [a, b, c] with an error listing b invalidates only a and c.
            for (String id : (List<String>) this.ids) {
                if (!ids.contains(id)) {
                    this.manager.photoGroupLoader.invalidate(id);
                }
            }
        }
        for (ErrorListener watcher : this.callbacks.watchers) {
            this.manager.handler.post(new ErrorInfoDelivery(this, watcher, result, status));
        }
        Iterator it = this.manager.activeRequests.iterator();
        while (it.hasNext()) {
            this.manager.handler.post(new PassResultNotifier(this, (SyncProgressListener) it.next(), status));
        }
    }
}
