package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/*package*/final class NotifyPhotoSetTask implements Runnable
{
  private ResultListener listener;
  private FlickrPhotoSet photoSet;
  private int position;

  /**
   * The owner is not kept; only the listener, set and position are stored.
   */
  NotifyPhotoSetTask(PhotoSetLoadCallback owner, ResultListener initialListener, FlickrPhotoSet initialSet, int initialPosition)
  {
    this.listener = initialListener;
    this.photoSet = initialSet;
    this.position = initialPosition;
  }

  @Override
  public final void run()
  {
    // Hands the stored set and position to the listener when run on the handler thread.
    this.listener.onResult(this.photoSet, this.position);
  }
}
