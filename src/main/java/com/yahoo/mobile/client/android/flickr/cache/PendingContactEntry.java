/*
 * Pairs a pending row id with the fixed contact operation it queues.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingContactEntry extends PendingEntry {
  public PendingContactEntry(long id, ContactOperation contact) {
    super(id);
    this.contact = contact;
  }
  
  final ContactOperation contact;
}
