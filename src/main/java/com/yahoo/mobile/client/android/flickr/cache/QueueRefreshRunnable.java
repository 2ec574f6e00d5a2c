/*
 * Advances the location queue one step: it waits for the database load, then sends the head
 * operation if no request is in flight, or hands the head to an upload lookup when its photo is
 * still uploading.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class QueueRefreshRunnable implements Runnable
{
  private PendingOperationQueue queue;

  QueueRefreshRunnable(PendingOperationQueue owner)
  {
    this.queue = owner;
  }

  @Override
  public final void run()
  {
    // Until the state is READY, this step only nudges the state and sends nothing.
    if(this.queue.state != PendingOperationQueueState.STATE_READY) {
      this.queue.updateState();
      return;
    }

    if(this.queue.pendingOps.size() != 0 && this.queue.pendingRequest == null) {
      PendingPhotoLocation op = this.queue.pendingOps.get(0);
      Uri fileUri = op.getLocation().fileUri;

      // the photo is still being uploaded: send the request once the upload is done
      if (fileUri != null)
      {
        PhotoLocationData location = op.getLocation();
        if (location.fileUri != null) {
          if(this.queue.uploadManager != null) {
            // The lookup's callback takes over the head. Without an upload service, the head stays
            // put and nothing is sent.
            this.queue.uploadManager.findPendingUploaded(location.fileUri, null, location.timestamp, new UploadResultListener(this.queue, op));
          }

          return;
        }
      }

      this.queue.currentTask = new PhotoSetLocationTask(queue, op.getLocation());
      // Storing the returned callback marks a request as in flight, which blocks further sends
      // until completion clears it.
      this.queue.pendingRequest = this.queue.requestExecutor.enqueue(this.queue.currentTask, new OperationDoneCallback(this.queue, op));
    }
  }
}
