/*
 * Runnable that delivers a list to the callback held by its albums-fetch owner when run.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ListNotifier implements Runnable {
	private AlbumsFetchListener owner;
	private List list;
	
	ListNotifier(AlbumsFetchListener owner, List list) {
		this.owner = owner;
		this.list = list;
	}
	
	@Override
	public final void run() {
		owner.callback.onListLoaded(list);
	}
}
