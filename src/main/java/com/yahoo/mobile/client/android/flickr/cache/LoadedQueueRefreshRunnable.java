/*
 * Runs on the queue's handler after stored photo-location operations have been read back, and
 * decides what to do with the head. A queue that is not yet ready only advances its state.
 * Otherwise a head whose location still names a file is parked on the upload manager until its
 * upload finishes. Any other head becomes a PhotoSetLocationTask, sent through the request
 * executor with an OperationDoneCallback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class LoadedQueueRefreshRunnable implements Runnable
{
  private LoadPendingRunnable loadPending;

  LoadedQueueRefreshRunnable(LoadPendingRunnable owner)
  {
    this.loadPending = owner;
  }

  /**
   * Refresh posted after the database load; sends the head unless a request is in flight.
   */
  @Override
  public final void run()
  {
    // The queue is reached through the database callback that created the load runnable.
    PendingOperationQueue queue = this.loadPending.callback.queue;
    if(queue.state != PendingOperationQueueState.STATE_READY) {
      queue.updateState();
      return;
    }

    // An empty queue or a request already in flight leaves everything as it is.
    if(queue.pendingOps.size() != 0 && queue.pendingRequest == null) {
      PendingPhotoLocation op = queue.pendingOps.get(0);
      Uri fileUri = op.getLocation().fileUri;

      // the photo is still being uploaded: send the request once the upload is done
      if (fileUri != null)
      {
        PhotoLocationData location = op.getLocation();
        if (location.fileUri != null) {
          if(queue.uploadManager != null) {
            // The head stays in place; the wait result decides what happens next.
            queue.uploadManager.findPendingUploaded(location.fileUri, null, location.timestamp, new UploadResultListener(queue, op));
          }

          return;
        }
      }

      queue.currentTask = new PhotoSetLocationTask(queue, op.getLocation());
      // Stores the handle so no second request starts before this one finishes.
      queue.pendingRequest = queue.requestExecutor.enqueue(queue.currentTask, new OperationDoneCallback(queue, op));
    }
  }
}
