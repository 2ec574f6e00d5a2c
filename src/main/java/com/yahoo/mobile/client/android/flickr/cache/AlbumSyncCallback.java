package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Handles the server result of an album sync and then notifies the listener registered for the
 * entry.
 */
final class AlbumSyncCallback implements ResultListener {
  AlbumSyncCallback(SyncDoneCallback syncDoneCallback) {
    m_owner = syncDoneCallback;
  }
  
  @Override
  public final void onResult(Object sourceId, int errorCode) {
    // A nonzero error code rolls the contact change back before the result is dispatched.
    if (errorCode != 0) {
      m_owner.owner.manager.revertContact(m_owner.owner.entry.contact);
    }
    
    // Dispatch always passes 0, even after a failure that was reverted above.
    m_owner.owner.manager.dispatchResult(0, m_owner.owner.entry, m_owner.owner.manager.findListener(m_owner.owner.entry));
  }

  private SyncDoneCallback m_owner;
}
