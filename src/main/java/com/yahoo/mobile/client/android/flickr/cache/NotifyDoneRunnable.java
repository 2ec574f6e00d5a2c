/*
 * Holds an observer, a photo location and a completion status; the completion callback posts one
 * of these per observer on the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;


/*package*/final class NotifyDoneRunnable implements Runnable
{
  private PhotoLocationQueueListener observer;
  private PhotoLocationData location;
  private int status;

  NotifyDoneRunnable(OperationDoneCallback owner, PhotoLocationQueueListener initialListener, PhotoLocationData initialLocation, int initialStatus)
  {
    this.observer = initialListener;
    this.location = initialLocation;
    this.status = initialStatus;
  }

  @Override
  public final void run()
  {
  }
}
