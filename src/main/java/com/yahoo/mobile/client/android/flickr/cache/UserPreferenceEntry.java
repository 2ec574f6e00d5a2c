/*
 * A pending entry holding one ShareRequest, stored as a row by UserPreferencesTable.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class UserPreferenceEntry extends PendingEntry {
    final ShareRequest preference;

    public UserPreferenceEntry(long entryId, ShareRequest preference) {
        super(entryId);
        this.preference = preference;
    }
}
