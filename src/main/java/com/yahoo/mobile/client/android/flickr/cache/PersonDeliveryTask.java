package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * A dispatched task for announcing the receipt of a {@link FlickrPerson}.
 */
final class PersonDeliveryTask implements Runnable {

  private ResultListener callback;

  private FlickrPerson person;

  private int errorCode;

  PersonDeliveryTask(PersonFetchListener listener, ResultListener callback, FlickrPerson person, int errorCode) {
    this.callback = callback;
    this.person = person;
    this.errorCode = errorCode;
  }

  @Override
  public final void run() {
    // The errorCode field carries the error code from the fetch.
    this.callback.onResult(this.person, this.errorCode);
  }

}
