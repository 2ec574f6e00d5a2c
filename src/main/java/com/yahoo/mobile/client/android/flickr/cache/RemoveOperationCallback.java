/*
 * Deletes a finished location operation, taken from the completion callback, from the pending
 * database's location table; a null database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class RemoveOperationCallback implements DatabaseCallback
{
  private OperationDoneCallback callback;

  RemoveOperationCallback(OperationDoneCallback owner)
  {
    this.callback = owner;
  }

  @Override
  public final void onReady(PendingDatabase db)
  {
    if(db != null) {
      db.photoLocations.delete(this.callback.op);
    }
  }
}
