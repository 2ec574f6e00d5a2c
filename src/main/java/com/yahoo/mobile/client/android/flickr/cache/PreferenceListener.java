/*
 * A database callback that deletes one user-preference entry from the stored table once the
 * database is ready; with a null database, nothing is deleted.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PreferenceListener implements DatabaseCallback {
    private PreferenceUpdateQueue queue;
    private UserPreferenceEntry entry;

    PreferenceListener(PreferenceUpdateQueue queue, UserPreferenceEntry entry) {
        this.queue = queue;
        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.userPreferences.delete(entry);
        }
    }
}
