package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/*package*/final class NotifyPhotoSetTask implements Runnable
{
  private ResultListener listener;
  private FlickrPhotoSet photoSet;
  private int errorCode;

  /**
   * The owner is not kept; only the listener, set and error code are stored.
   */
  NotifyPhotoSetTask(PhotoSetLoadCallback owner, ResultListener initialListener, FlickrPhotoSet initialSet, int initialErrorCode)
  {
    this.listener = initialListener;
    this.photoSet = initialSet;
    this.errorCode = initialErrorCode;
  }

  @Override
  public final void run()
  {
    // Hands the stored set and error code to the listener when run on the handler thread.
    this.listener.onResult(this.photoSet, this.errorCode);
  }
}
