/*
 * Takes the index-paired name and email-hash lists, stores each in the fragment as one
 * comma-joined string and reloads the page. If either list is missing or their sizes differ, it
 * clears isCurrentUser instead, and it shows a toast when the lists are empty.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.List;

final class ContactsLoadListener implements ContactsLoadCallback {

	private FindFriendsContactsPageFragment fragment;

	ContactsLoadListener(final FindFriendsContactsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onContactsLoaded(List<String> names, List<String> emails) {
		// Names and hashes are matched by index, so a size mismatch is treated like a failed load.
		if (names != null && emails != null && names.size() == emails.size()) {
			fragment.names = TextUtil.joinWithComma(names);
			fragment.emailHashes = TextUtil.joinWithComma(emails);
			if (emails.size() > 0) {
				fragment.reload();
			} else {
				fragment.isCurrentUser = false;

				// no contact has an email address
				Toast.makeText(fragment.getActivity(), R.string.find_friends_no_phone_contacts_error_msg,
				        Toast.LENGTH_SHORT).show();
			}
		} else {
			fragment.isCurrentUser = false;
		}
	}

}
