package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * A dispatched task for announcing the receipt of a {@link FlickrPerson}.
 */
final class PersonDeliveryTask implements Runnable {

  private ResultListener callback;

  private FlickrPerson person;

  private int position;

  PersonDeliveryTask(PersonFetchListener listener, ResultListener callback, FlickrPerson person, int position) {
    this.callback = callback;
    this.person = person;
    this.position = position;
  }

  @Override
  public final void run() {
    // The position field carries the error code from the fetch.
    this.callback.onResult(this.person, this.position);
  }

}
