/*
 * Queued preference change: an entry id and a PrefsChange that each prefs table casts to its own
 * subtype.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingPrefs extends PendingEntry {

    final PrefsChange setting;

    PendingPrefs(long entryId, PrefsChange setting) {
        super(entryId);
        this.setting = setting;
    }
}
