/*
 * Callback pair for updates to a contact operation, one of which also takes an error code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface ContactListener {
  public void onContactUpdateAt(ContactOperation contact, int errorCode);
  public void onContactUpdate(ContactOperation oldContact);
}
