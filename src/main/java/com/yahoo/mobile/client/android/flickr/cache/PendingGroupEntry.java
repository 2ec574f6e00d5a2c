/*
 * Pairs a pending row id with a group operation that can be replaced later. Access synchronizes on
 * the entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingGroupEntry extends PendingEntry {
  public PendingGroupEntry(long id, GroupOp group) {
    super(id);
    m_group = group;
  }

  public synchronized GroupOp getGroup() {
    return m_group;
  }

  public synchronized void setGroup(GroupOp group) {
    m_group = group;
  }
  
  private GroupOp m_group; // Guarded by:this
}
