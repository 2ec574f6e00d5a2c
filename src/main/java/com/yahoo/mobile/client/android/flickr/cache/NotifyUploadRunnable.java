/*
 * Pairs an upload result with one location observer; when run, it reads the location of the
 * operation held by the result's upload listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;


/*package*/final class NotifyUploadRunnable implements Runnable
{
  private LocationUploadResultRunnable runnable;
  private PhotoLocationQueueListener observer;

  NotifyUploadRunnable(LocationUploadResultRunnable owner, PhotoLocationQueueListener listener)
  {
    this.runnable = owner;
    this.observer = listener;
  }

  @Override
  public final void run()
  {
    PhotoLocationData location = this.runnable.listener.op.getLocation();
  }
}
