/*
 * Writes the location operation held by the upload result's listener back to the pending
 * database's location table; a null database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class UpdateUploadCallback implements DatabaseCallback
{
  private LocationUploadResultRunnable runnable;

  UpdateUploadCallback(LocationUploadResultRunnable owner)
  {
    this.runnable = owner;
  }

  @Override
  public final void onReady(PendingDatabase db)
  {
    if(db != null) {
      db.photoLocations.updatePhotoLocation(this.runnable.listener.op);
    }
  }
}
