package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/*package*/final class NotifyDoneRunnable implements Runnable
{
  private bt observer;
  private PhotoLocationData location;
  private int position;

  /**
   * The owner is not kept; run does nothing with the stored values.
   */
  NotifyDoneRunnable(OperationDoneCallback owner, bt initialListener, PhotoLocationData initialLocation, int initialPosition)
  {
    this.observer = initialListener;
    this.location = initialLocation;
    this.position = initialPosition;
  }

  @Override
  public final void run()
  {
  }
}
