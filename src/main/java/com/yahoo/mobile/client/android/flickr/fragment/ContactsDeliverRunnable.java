/*
 * Holds the name and hashed-email lists built by ContactsLoader and, when run on the fragment's
 * handler, hands both to the loader's callback.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import java.util.List;

final class ContactsDeliverRunnable implements Runnable {

	private ContactsLoader loader;
	private List<String> names;
	private List<String> emails;

	ContactsDeliverRunnable(final ContactsLoader loader, final List<String> names, final List<String> emails) {
		this.loader = loader;
		this.names = names;
		this.emails = emails;
	}

	@Override
	public final void run() {
		loader.callback.onContactsLoaded(names, emails);
	}

}
