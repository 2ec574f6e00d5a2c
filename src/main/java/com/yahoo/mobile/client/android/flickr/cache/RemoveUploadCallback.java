/*
 * Deletes the location operation held by the upload result's listener from the pending database; a
 * null database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class RemoveUploadCallback implements DatabaseCallback
{
  private LocationUploadResultRunnable runnable;

  RemoveUploadCallback(LocationUploadResultRunnable owner)
  {
    this.runnable = owner;
  }

  @Override
  public final void onReady(PendingDatabase db)
  {
    if(db != null) {
      db.photoLocations.delete(this.runnable.listener.op);
    }
  }
}
