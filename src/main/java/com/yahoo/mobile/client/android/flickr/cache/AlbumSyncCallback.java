/*
 * Finishes a pending contact entry, reached through the held callback chain, through
 * ContactManager once its sync result arrives, whatever the error code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AlbumSyncCallback implements ResultListener {
  AlbumSyncCallback(SyncDoneCallback syncDoneCallback) {
    m_owner = syncDoneCallback;
  }
  
  @Override
  public final void onResult(Object sourceId, int errorCode) {
    // A nonzero error code first updates the following count for the entry's contact. finishEntry
    // below runs in every case.
    if (errorCode != 0) {
      ContactManager.updateFollowingCount(m_owner.owner.owner, m_owner.owner.entry.contact);
    }
    
    ContactManager.finishEntry(m_owner.owner.owner, 0, m_owner.owner.entry, false);
  }

  private SyncDoneCallback m_owner;
}
