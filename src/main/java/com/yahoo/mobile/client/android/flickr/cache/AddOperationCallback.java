/*
 * Inserts a newly queued pending photo location into the pending database's location table; a null
 * database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class AddOperationCallback implements DatabaseCallback
{
  private PendingPhotoLocation op;

  AddOperationCallback(PendingOperationQueue owner, PendingPhotoLocation op)
  {
    this.op = op;
  }

  @Override
  public final void onReady(PendingDatabase db)
  {
    if(db != null) {
      db.photoLocations.insert(op);
    }
  }
}
