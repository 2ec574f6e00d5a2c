/*
 * Deletes a finished preference change from the database table matching its concrete type, after
 * QueueActionListener has removed it from the in-memory queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PrefsUpdateListener implements DatabaseCallback {
    private QueueActionListener parent;
    PrefsUpdateListener(QueueActionListener parent) {
        this.parent = parent;
    }

    public final void onReady(PendingDatabase database) {
        // With no database nothing is deleted; the stored row stays and a later
        // QueueRefreshListener load reads it again.
        if (database != null) {
            // Checks go by runtime type; a change of any other subclass matches no branch and its
            // row is left in place.
            if (parent.entry.setting instanceof GeoPermsChange) {
                database.prefsGeoPerms.delete(parent.entry);
            } else if (parent.entry.setting instanceof PrivacyChange) {
                database.prefsPrivacy.delete(parent.entry);
            } else if (parent.entry.setting instanceof SafeSearchChange) {
                database.prefsSafeSearch.delete(parent.entry);
            } else if (parent.entry.setting instanceof SafetyLevelChange) {
                database.prefsSafetyLevel.delete(parent.entry);
            } else if (parent.entry.setting instanceof CollectionPrefsChange) {
                database.setProfilePrivacy.delete(parent.entry);
            }
        }
    }
}
