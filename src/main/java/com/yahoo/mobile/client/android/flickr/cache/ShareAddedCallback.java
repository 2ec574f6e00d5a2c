/*
 * A database callback that inserts one user-preference entry into the stored table once the
 * database is ready; a null database stores nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ShareAddedCallback implements DatabaseCallback {
    private UserPreferenceEntry entry;

    ShareAddedCallback(PreferenceUpdateQueue queue, UserPreferenceEntry entry) {
        super();
        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.userPreferences.insert(entry);
        }
    }
}
