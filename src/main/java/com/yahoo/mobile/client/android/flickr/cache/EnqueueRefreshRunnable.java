/*
 * Moves a location queue forward one step. A queue that is not ready is told to update its state.
 * Otherwise the first operation is started when no request is running: a head that still has a
 * file uri waits on the upload manager, and any other head has a location task sent through the
 * request executor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class EnqueueRefreshRunnable implements Runnable
{
  private PendingOperationQueue queue;

  EnqueueRefreshRunnable(PendingOperationQueue owner)
  {
    this.queue = owner;
  }

  /**
   * Same step as the first refresh, posted after an operation is added.
   */
  @Override
  public final void run()
  {
    if(this.queue.state != PendingOperationQueueState.STATE_READY) {
      this.queue.updateState();
      return;
    }

    // Sends the head only; later entries wait for the head to finish.
    if(this.queue.pendingOps.size() != 0 && this.queue.pendingRequest == null) {
      PendingPhotoLocation op = this.queue.pendingOps.get(0);
      Uri fileUri = op.getLocation().fileUri;

      // the photo is still being uploaded: send the request once the upload is done
      if (fileUri != null)
      {
        PhotoLocationData location = op.getLocation();
        if (location.fileUri != null) {
          // With no upload manager nothing is started, and the head stays in place until a later
          // run.
          if(this.queue.uploadManager != null) {
            // The head stays in place; the wait result decides next.
            this.queue.uploadManager.findPendingUploaded(location.fileUri, null, location.timestamp, new UploadResultListener(this.queue, op));
          }

          return;
        }
      }

      // The task is built from the head's location, and the head itself stays in pendingOps while
      // the task runs.
      this.queue.currentTask = new PhotoSetLocationTask(queue, op.getLocation());
      // Stores the handle so later refreshes send nothing until it completes.
      this.queue.pendingRequest = this.queue.requestExecutor.enqueue(this.queue.currentTask, new OperationDoneCallback(this.queue, op));
    }
  }
}
