/*
 * Completes a photo delete for PhotoDeleteManager. It clears the pending key, and on status 0 or 1
 * it evicts each id from the photo info cache. It also tells every ids listener and adds the ids
 * to the known set. Progress listeners then get the status, whatever it was.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.List;

final class PhotoSetFetchCallback implements ResultCallback {
    private PhotoDeleteManager manager;
    private String key;
    final List ids;
    private ProgressListenerHolder holder;

    PhotoSetFetchCallback(PhotoDeleteManager photoDeleteManager, String str, List list,
            ProgressListenerHolder progressListenerHolder) {
        this.manager = photoDeleteManager;
        this.key = str;
        this.ids = list;
        this.holder = progressListenerHolder;
    }

    @Override
    public final void onResult(Object obj, FlickrCursor flickrCursor, Date date, int i) {
        this.manager.pending.remove(this.key);
        // Status values 0 and 1 both take this branch; any other status skips eviction and the ids
        // listeners.
        if (i == 0 || i == 1) {
            for (String evictPhoto : (List<String>) this.ids) {
                this.manager.photoInfoCache.evictPhoto(evictPhoto);
            }
            for (IdsChangeListener idsChangeListener : this.manager.idsListeners) {
                this.manager.handler.post(new IdsNotifyTask(this, idsChangeListener));
            }
            this.manager.knownIds.addAll(this.ids);
        }
        for (ProgressListener progressListener : this.holder.listeners) {
            // Null listeners can be in the set, so they are skipped here.
            if (progressListener != null) {
                this.manager.handler.post(new ProgressNotifyTask(this, progressListener, i));
            }
        }
    }
}
