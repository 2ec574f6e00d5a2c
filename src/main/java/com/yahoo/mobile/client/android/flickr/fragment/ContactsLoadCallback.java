package com.yahoo.mobile.client.android.flickr.fragment;

import java.util.List;

// receives the loaded contact names and hashed emails
interface ContactsLoadCallback {

	public void onContactsLoaded(List<String> names, List<String> emails);
}
