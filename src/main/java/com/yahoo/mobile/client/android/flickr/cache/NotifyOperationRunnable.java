/*
 * Pairs one observer with a newly enqueued photo location; the queue posts one of these per
 * observer after each enqueue.
 */
package com.yahoo.mobile.client.android.flickr.cache;


/*package*/final class NotifyOperationRunnable implements Runnable
{
  private PhotoLocationQueueListener observer;
  private PhotoLocationData location;

  NotifyOperationRunnable(PendingOperationQueue owner, PhotoLocationQueueListener initialListener, PhotoLocationData initialLocation)
  {
    this.observer = initialListener;
    this.location = initialLocation;
  }

  @Override
  public final void run()
  {
  }
}
