/*
 * Runnable posted by the list callback adapter that hands the loaded list, which may be null, to
 * the adapter's listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class PostedListNotifier implements Runnable {
	private ListCallbackAdapter owner;
	private List list;
	
	PostedListNotifier(ListCallbackAdapter owner, List list) {
		this.owner = owner;
		this.list = list;
	}
	
	@Override
	public final void run() {
		owner.listener.onListLoaded(list);
	}
}
