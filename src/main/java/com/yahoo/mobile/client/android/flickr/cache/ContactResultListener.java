/*
 * Once the pending database is ready, deletes the held contact entry from its contacts table. A
 * null database deletes nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ContactResultListener implements DatabaseCallback {
  ContactResultListener(ContactManager contactManager, PendingContactEntry entry) {
    m_entry = entry;
  }
  
  @Override
  public final void onReady(PendingDatabase database) {
    if (database != null) {
      database.contacts.delete(m_entry);
    }
  }

  private PendingContactEntry m_entry;
}
