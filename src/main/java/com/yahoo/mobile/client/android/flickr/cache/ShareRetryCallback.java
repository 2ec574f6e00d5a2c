/*
 * Handles the server reply for one preference entry: a duplicate or an error finishes the entry at
 * once, while a success reloads the entry's group through the group cache before it finishes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ShareRetryCallback implements ResultCallback<Void> {
    final PreferenceUpdateQueue queue;
    final UserPreferenceEntry entry;

    ShareRetryCallback(PreferenceUpdateQueue queue, UserPreferenceEntry entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public final void onResult(Void result, FlickrCursor cursor, Date date, int errorCode) {
        boolean skip = queue.hasDuplicate(entry);

        // For example, errorCode 0 with a duplicate finishes as (0, entry, true), and errorCode 5
        // without one as (5, entry, false).
        if (skip || errorCode != 0) {
            queue.finish(errorCode, entry, skip);
        } else {
            String key = entry.preference.getKey();
            // The key is passed along so that ShareErrorCallback can evict it if the reload
            // reports an error.
            queue.groupCache.getOrLoad(key, true, new ShareErrorCallback(this, key));
        }
    }
}
