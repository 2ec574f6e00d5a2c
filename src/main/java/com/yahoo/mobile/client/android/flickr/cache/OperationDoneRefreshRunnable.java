/*
 * Runs on the queue handler after an OperationDoneCallback and tries to start the next
 * photo-location request. A queue that is not ready only advances its state. A head still tied to
 * a local file waits on the upload manager. Any other head is sent as a PhotoSetLocationTask with
 * a new done callback, which closes the loop.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class OperationDoneRefreshRunnable implements Runnable
{
  private OperationDoneCallback callback;

  OperationDoneRefreshRunnable(OperationDoneCallback owner)
  {
    this.callback = owner;
  }

  /**
   * Refresh after an operation completes; sends the new head unless a request is in flight.
   */
  @Override
  public final void run()
  {
    PendingOperationQueue queue = this.callback.queue;
    if(queue.state != PendingOperationQueueState.STATE_READY) {
      queue.updateState();
      return;
    }

    // Sends the head only; later entries wait for it to finish.
    if(queue.pendingOps.size() != 0 && queue.pendingRequest == null) {
      // The head is read, not removed, so it stays first while its request runs.
      PendingPhotoLocation op = queue.pendingOps.get(0);
      Uri fileUri = op.getLocation().fileUri;

      // the photo is still being uploaded: send the request once the upload is done
      if (fileUri != null)
      {
        PhotoLocationData location = op.getLocation();
        if (location.fileUri != null) {
          if(queue.uploadManager != null) {
            // The head stays in place; the wait result decides next.
            queue.uploadManager.findPendingUploaded(location.fileUri, null, location.timestamp, new UploadResultListener(queue, op));
          }

          return;
        }
      }

      queue.currentTask = new PhotoSetLocationTask(queue, op.getLocation());
      // Stores the handle so later refreshes send nothing until it completes.
      queue.pendingRequest = queue.requestExecutor.enqueue(queue.currentTask, new OperationDoneCallback(queue, op));
    }
  }
}
