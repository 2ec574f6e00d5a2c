/*
 * Reads every stored profile-privacy preference from the pending database and hands the list to
 * the listener on the owner's handler thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ListCallbackAdapter implements DatabaseCallback {
	final ListResultListener listener;
	private PrefsChangeQueue owner;
	
	ListCallbackAdapter(PrefsChangeQueue owner, ListResultListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void onReady(PendingDatabase database) {
		// A null database gives a null list, which is still delivered.
		List list = (database == null) ? null : database.setProfilePrivacy.getAll();
		
		owner.handler.post(new PostedListNotifier(this, list));
	}
}
