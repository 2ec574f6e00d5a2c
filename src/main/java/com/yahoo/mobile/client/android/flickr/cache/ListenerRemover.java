/*
 * Writes a pending preference entry back into the database table that matches the kind of
 * preference change it came from.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ListenerRemover implements DatabaseCallback {
	private PrefsChange source;
	private PendingPrefs listener;
	
	ListenerRemover(PrefsChangeQueue owner, PrefsChange source, PendingPrefs listener) {
		this.source = source;
		this.listener = listener;
	}
	
	@Override
	public final void onReady(PendingDatabase database) {
		// Without a database the entry is dropped; a change of none of the five listed kinds also
		// writes nothing, because the instanceof chain has no final branch.
		if (database != null) {
	        if (source instanceof GeoPermsChange) {
	            database.prefsGeoPerms.insert(listener);
	        } else if (source instanceof PrivacyChange) {
	            database.prefsPrivacy.insert(listener);
	        } else if (source instanceof SafeSearchChange) {
	            database.prefsSafeSearch.insert(listener);
	        } else if (source instanceof SafetyLevelChange) {
	            database.prefsSafetyLevel.insert(listener);
	        } else if (source instanceof CollectionPrefsChange) {
	            // Collection preference changes are stored in the profile-privacy table.
	            database.setProfilePrivacy.insert(listener);
	        }
		}
	}
}
