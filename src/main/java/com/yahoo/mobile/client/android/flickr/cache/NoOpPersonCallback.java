/*
 * A person result listener that ignores every result and error code it receives.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NoOpPersonCallback implements ResultListener {

  NoOpPersonCallback(PersonInfoCache cache) {
  }

  @Override
  public final void onResult(Object user, int errorStatus) {
    // do nothing
  }

}
