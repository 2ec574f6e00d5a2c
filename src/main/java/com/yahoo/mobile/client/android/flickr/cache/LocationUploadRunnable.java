/*
 * Runs on the queue handler after an upload finishes and tries to move the photo-location queue
 * forward. It starts nothing when the queue is empty or not yet ready. Otherwise a head whose
 * location still names a local file goes to the upload manager's lookup with an
 * UploadResultListener. Any other head is sent as a PhotoSetLocationTask, whose
 * OperationDoneCallback reports back.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class LocationUploadRunnable implements Runnable
{
  private LocationUploadListener listener;

  LocationUploadRunnable(LocationUploadListener owner)
  {
    this.listener = owner;
  }

  @Override
  public final void run()
  {
    // Nothing happens while the queue is empty.
    if(this.listener.queue.pendingOps.size() > 0) {
      // Until stored operations are loaded, only moves the load along and sends nothing.
      if(this.listener.queue.state != PendingOperationQueueState.STATE_READY) {
        this.listener.queue.updateState();
        return;
      }

      // At most one request is in flight; the head waits while pendingRequest is set.
      if(this.listener.queue.pendingOps.size() != 0 && this.listener.queue.pendingRequest == null) {
        // The head is only read, not removed; later entries wait behind it.
        PendingPhotoLocation op = this.listener.queue.pendingOps.get(0);
        Uri fileUri = op.getLocation().fileUri;

        // the photo is still being uploaded: send the request once the upload is done
        if (fileUri != null)
        {
          PhotoLocationData location = op.getLocation();
          if (location.fileUri != null) {
            if(this.listener.queue.uploadManager != null) {
              // Waits for the upload of the head's file; with no upload service the head stays
              // waiting and nothing is sent.
              this.listener.queue.uploadManager.findPendingUploaded(location.fileUri, null, location.timestamp, new UploadResultListener(this.listener.queue, op));
            }

            return;
          }
        }

        // currentTask is assigned before enqueue, so the queue already records the task when the
        // request starts.
        this.listener.queue.currentTask = new PhotoSetLocationTask(this.listener.queue, op.getLocation());
        // Keeps the handle so later checks see a request in flight until the done callback clears
        // it.
        this.listener.queue.pendingRequest = this.listener.queue.requestExecutor.enqueue(this.listener.queue.currentTask, new OperationDoneCallback(this.listener.queue, op));
      }
    }
  }
}
