/*
 * Bundles a contact listener, a pending contact entry and an error code, so that a later run()
 * hands the entry's contact and that code to onContactUpdateAt.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ContactUpdateRunnable implements Runnable {
  ContactUpdateRunnable(ContactManager contactManager, ContactListener contactListener, PendingContactEntry entry, int errorCode) {
    m_listener = contactListener;
    m_entry = entry;
    m_errorCode = errorCode;
  }
  
  @Override
  public final void run() {
    m_listener.onContactUpdateAt(m_entry.contact, m_errorCode);
  }

  private ContactListener m_listener;
  private PendingContactEntry m_entry;
  private int m_errorCode;
}
