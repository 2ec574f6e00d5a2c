/*
 * Completes the head location operation: it clears the queue's in-flight request and task, drops
 * the head from memory and from the database, posts the status to each observer, and then posts a
 * refresh so the next operation can be sent.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

// action to perform when a pending operation has completed
/*package*/final class OperationDoneCallback implements ResultCallback
{
  final PendingOperationQueue queue;
  final PendingPhotoLocation op;

  OperationDoneCallback(PendingOperationQueue owner, PendingPhotoLocation op)
  {
    this.queue = owner;
    this.op = op;
  }

  @Override
  public final void onResult(Object result, FlickrCursor cursor, Date date, int status)
  {
    // Clearing pendingRequest is what lets the next refresh send another request.
    this.queue.pendingRequest = null;
    this.queue.currentTask = null;
    // Index 0 is removed because the refresh step always sends the first entry.
    this.queue.pendingOps.remove(0);
    this.queue.database.runOnDatabase(new RemoveOperationCallback(this));
    PhotoLocationData location = this.op.getLocation();
    for(PhotoLocationQueueListener l : this.queue.observers) {
      this.queue.handler.post(new NotifyDoneRunnable(this, l, location, status));
    }

    this.queue.handler.post(new OperationDoneRefreshRunnable(this));
  }
}
