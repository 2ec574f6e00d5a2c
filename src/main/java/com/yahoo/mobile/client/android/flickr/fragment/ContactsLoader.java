/*
 * Queries every email data row in the device contacts, sorted by display name ignoring case. It
 * builds two index-aligned lists: display names and hashed emails, with one entry per distinct
 * hash. The lists are posted from a finally block as a ContactsDeliverRunnable. So the callback
 * still gets whatever was collected, possibly empty lists, if the query throws.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

final class ContactsLoader implements Runnable {

	private FindFriendsContactsPageFragment fragment;

	/**
	 * Read by ContactsDeliverRunnable when it delivers the results.
	 */
	final ContactsLoadCallback callback;

	ContactsLoader(final FindFriendsContactsPageFragment fragment, final ContactsLoadCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public final void run() {
		List<String> names = new ArrayList<String>();
		List<String> emails = new ArrayList<String>();

		Cursor cursor = null;
		try {
			final ContentResolver cr = fragment.getActivity().getContentResolver();
			final String[] projection = new String[] { ContactsContract.Data._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA };
			// Keeps only Data rows of the email kind, so rows of other contact data kinds are left
			// out.
			final String selection = Email.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "'";
			final String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC";

			cursor = cr.query(Data.CONTENT_URI, projection, selection, null, sortOrder);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					final String email = cursor
					        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					final String name = cursor.getString(cursor
					        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Commas become hyphens because ContactsLoadListener later joins the names
					// with commas, and a stray comma would split one name into two.
					final String displayName = TextUtil.isBlank(name) ? email : name.replace(",", "-");
					// If the user does not have an identifiable name, then use his/her email address as name

					if (!TextUtil.isBlank(email)) {
						final String hashedEmail = FindFriendsContactsPageFragment.hashEmail(email);
						// skip contacts whose hashed email is already in the list
						if (!emails.contains(hashedEmail)) {
							// Both lists are added to in the same branch, which keeps them
							// index-aligned; ContactsLoadListener relies on this when it compares
							// their sizes.
							names.add(displayName);
							emails.add(hashedEmail);
						}
					}
				}
			}
		} finally {
			// Posting here, before the cursor is closed, hands the lists back to the handler's
			// thread even after a failed query.
			fragment.handler.post(new ContactsDeliverRunnable(this, names, emails));
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignored) {
					// closing failures are ignored
				}
			}
		}
	}
}
