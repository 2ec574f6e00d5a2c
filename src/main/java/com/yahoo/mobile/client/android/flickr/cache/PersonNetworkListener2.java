package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class PersonNetworkListener2 implements NetworkListener {

  PersonNetworkListener2(PersonCache2 cache) {
  }

  /**
   * Network changes have no effect on the person cache.
   */
  @Override
  public final void onNetworkChanged(NetworkInfo networkInfo) {
    // no action on network changes
  }

}
