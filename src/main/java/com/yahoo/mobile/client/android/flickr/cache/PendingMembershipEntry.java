/*
 * Pairs a pending row id with the fixed group membership request it queues.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingMembershipEntry extends PendingEntry {
  PendingMembershipEntry(long id, GroupMembershipRequest membership) {
    super(id);
    this.membership = membership;
  }
  
  final GroupMembershipRequest membership;
}
