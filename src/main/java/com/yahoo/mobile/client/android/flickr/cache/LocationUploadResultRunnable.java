/*
 * Handles, on the queue's handler thread, the outcome of waiting for a head operation's photo
 * upload. It either removes the operation along with its stored row and informs observers, or
 * rewrites the location and updates the stored row. In both cases it then posts a refresh, so the
 * queue can send its next request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/*package*/final class LocationUploadResultRunnable implements Runnable
{
  final UploadResultListener listener;
  private PendingUpload upload;
  private Uploaded u;

  LocationUploadResultRunnable(UploadResultListener owner, PendingUpload pendingUpload, Uploaded u)
  {
    this.listener = owner;
    this.upload = pendingUpload;
    // Either value may be null; run tells the cases apart by which of them is set.
    this.u = u;
  }

  /**
   * Acts only when the operation still waits on a file and is still the head of the queue.
   */
  @Override
  public final void run()
  {
    Uri fileUri = this.listener.op.getLocation().fileUri;
    if (fileUri == null) return;
    // The head is compared by reference, so a result for an operation that is no longer first, or
    // was already removed, is ignored.
    if (this.listener.queue.pendingOps.isEmpty() || this.listener.queue.pendingOps.get(0) != this.listener.op) return;
    // An upload given with no result leaves the operation waiting.
    if (this.upload != null && this.u == null) return;
    // The result's title is used as the photo id; without one the operation is dropped.
    String photoId = this.u == null ? null : this.u.getTitle();
    if(photoId == null) {
      this.listener.queue.pendingOps.remove(0);
      this.listener.queue.database.runOnDatabase(new RemoveUploadCallback(this));
      for(PhotoLocationQueueListener l : this.listener.queue.observers) {
        // One notification is posted per observer, and each is delivered later on the handler.
        this.listener.queue.handler.post(new NotifyUploadRunnable(this, l));
      }
      } else {
        {
          // Example: a titled upload result turns a location holding a file and a timestamp into
          // one holding that title as the photo id, file null and timestamp 0, with the
          // coordinates, accuracy, place and context unchanged.
          PhotoLocationData location = this.listener.op.getLocation();
          // The new data keeps the location values but clears the file and timestamp, so the next
          // refresh sends it instead of waiting again.
          PhotoLocationData pending = new PhotoLocationData(location.id, photoId, null, 0L, location.latitude, location.longitude, location.accuracy, location.placeId, location.context);
          // patch the pending photo and start it again.
          this.listener.op.setLocation(pending);
          this.listener.queue.database.runOnDatabase(new UpdateUploadCallback(this));
        }
    }
    // Refresh comes last so it sees the removed or patched head.
    this.listener.queue.handler.post(new UploadResultRefreshRunnable(this));
  }
}
