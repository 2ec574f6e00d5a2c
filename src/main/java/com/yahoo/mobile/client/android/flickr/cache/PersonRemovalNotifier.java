package com.yahoo.mobile.client.android.flickr.cache;

/**
 * A {@link Runnable} that reports the removal of a cached {@link FlickrPerson}.
 */
final class PersonRemovalNotifier implements Runnable {

  // the observer to notify
  private StringListener listener;

  // the nsid to report
  private String nsid;

  PersonRemovalNotifier(PersonInfoCache cache, StringListener listener, String nsid) {
    this.listener = listener;
    this.nsid = nsid;
  }

  @Override
  public final void run() {
    // Runs on the handler that posted it.
    this.listener.onChanged(this.nsid);
  }

}
