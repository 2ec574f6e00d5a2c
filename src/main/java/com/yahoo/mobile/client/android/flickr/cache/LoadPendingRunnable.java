/*
 * Finishes loading stored location operations: it puts them ahead of anything already queued in
 * memory, marks the queue ready, posts a refresh and posts each observer a snapshot of the queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

/*package*/final class LoadPendingRunnable implements Runnable
{
  final LocationLoadCallback callback;
  private List loaded;

  LoadPendingRunnable(LocationLoadCallback owner, List loaded)
  {
    this.callback = owner;
    this.loaded = loaded;
  }

  @Override
  public final void run()
  {
    if(this.loaded != null) {
      // Index 0 keeps loaded operations in front of ones enqueued while the load was running.
      this.callback.queue.pendingOps.addAll(0, loaded);
    }
    this.callback.queue.state = PendingOperationQueueState.STATE_READY;
    this.callback.queue.handler.post(new LoadedQueueRefreshRunnable(this));

    // Observers get a copy, so later changes to pendingOps do not alter the list they were handed.
    List<PendingPhotoLocation> copy = (List<PendingPhotoLocation>)this.callback.queue.pendingOps.clone();
    for(PhotoLocationQueueListener l : this.callback.queue.observers) {
      callback.queue.handler.post(new NotifyListRunnable(this, copy, l));
    }
  }
}
