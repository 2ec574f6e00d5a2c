/*
 * When the database is ready, reads every stored photo-location operation and posts the list to
 * the queue's handler inside a LoadPendingRunnable.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/*package*/final class LocationLoadCallback implements DatabaseCallback
{
  final PendingOperationQueue queue;

  LocationLoadCallback(PendingOperationQueue owner)
  {
    this.queue = owner;
  }

  /**
   * Runs on the database side and passes what it read back to the handler thread; a null database
   * yields null.
   */
  @Override
  public final void onReady(PendingDatabase db)
  {
    List<PendingPhotoLocation> l = null;
    if(db != null) {
      l = (List<PendingPhotoLocation>) db.photoLocations.getAll();
    }
    // The post happens even when the list is null, so the handler side always hears back after a
    // load.
    this.queue.handler.post(new LoadPendingRunnable(this, l));
  }
}
