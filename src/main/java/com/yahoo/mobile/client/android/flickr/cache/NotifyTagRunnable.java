/*
 * Delivers a stored string value to a string listener's onChanged when run; the listener and value
 * are fixed at construction.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class NotifyTagRunnable implements Runnable
{
  private StringListener listener;
  private String value;

  NotifyTagRunnable(PhotoSetCache owner, StringListener initialListener, String initialValue)
  {
    this.listener = initialListener;
    this.value = initialValue;
  }

  @Override
  public final void run()
  {
    this.listener.onChanged(this.value);
  }
}
