/*
 * Carries a snapshot of pending location operations and a single observer; when run, it walks the
 * snapshot and reads each operation's location.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

/*package*/final class NotifyListRunnable implements Runnable
{
  private List list;
  private PhotoLocationQueueListener observer;

  NotifyListRunnable(LoadPendingRunnable owner, List initialList, PhotoLocationQueueListener initialListener)
  {
    this.list = initialList;
    this.observer = initialListener;
  }

  @Override
  public final void run()
  {
    for (PendingPhotoLocation op: (List<PendingPhotoLocation>)this.list)
    {
      PhotoLocationData location = op.getLocation();
    }
  }
}
