package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/*package*/final class NotifyUploadRunnable implements Runnable
{
  private UploadResultRunnable2 runnable;
  private bt observer;

  NotifyUploadRunnable(UploadResultRunnable2 owner, bt listener)
  {
    this.runnable = owner;
    this.observer = listener;
  }

  @Override
  public final void run()
  {
    // Reads the location without notifying the observer.
    PhotoLocationData location = this.runnable.listener.op.getLocation();
  }
}
