package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/*package*/final class NotifyOperationRunnable implements Runnable
{
  private bt observer;
  private PhotoLocationData location;

  /**
   * The owner is not kept; run does nothing with the stored observer and location.
   */
  NotifyOperationRunnable(PendingOperationQueue owner, bt initialListener, PhotoLocationData initialLocation)
  {
    this.observer = initialListener;
    this.location = initialLocation;
  }

  @Override
  public final void run()
  {
  }
}
