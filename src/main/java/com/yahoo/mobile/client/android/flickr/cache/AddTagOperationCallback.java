/*
 * Inserts a newly queued pending photo tag into the pending database's tag table; a null database
 * is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class AddTagOperationCallback implements DatabaseCallback
{
  private PendingPhotoTag op;

  AddTagOperationCallback(TagQueue owner, PendingPhotoTag op)
  {
    this.op = op;
  }

  @Override
  public final void onReady(PendingDatabase db)
  {
    if(db != null) {
      db.photoTags.insert(this.op);
    }
  }
}
